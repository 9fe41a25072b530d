/*
 * Serializable value holding a developer's name and email, both fixed at construction and stored
 * as given.
 */
package com.belvefen.gtiles.core.module.infofield;

import java.io.Serializable;

/**
 * 模块的开发人员信息
 */
public class Developer implements Serializable {

	private static final long serialVersionUID = 6455011431417045764L;

	private final String name;

	private final String email;

	public Developer(String name, String email) {
		this.name = name;
		this.email = email;
	}
}
