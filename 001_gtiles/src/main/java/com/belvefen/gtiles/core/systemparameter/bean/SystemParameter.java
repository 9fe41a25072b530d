/*
 * Holds one system parameter row. The service keys its cache on the group code and the parameter
 * key together, stores the value as a string, and uses the active flag and the update time only
 * when it writes a row.
 */
package com.belvefen.gtiles.core.systemparameter.bean;

import java.io.Serializable;

public class SystemParameter implements Serializable{

	/**
	 * A fixed version id keeps serialized instances compatible while the field set stays the same.
	 */
	private static final long serialVersionUID = 4917191392859436510L;

	/**
	 * 参数ID
	 */
	private String parameter_id;

	/**
	 * 参数分组编码
	 */
	private Integer parameter_group;

	/**
	 * 参数KEY
	 */
	private String parameter_key;

	/**
	 * 参数值
	 */
	private String parameter_value;
	
	/**
	 * 是否有效
	 */
	private Integer is_active;
	
	/**
	 * 更新时间
	 */
	private Long update_time;

	public String getParameter_id() {
		return parameter_id;
	}

	public void setParameter_id(String parameter_id) {
		this.parameter_id = parameter_id;
	}

	/**
	 * The service defines groups 1 (base frame), 2 (plugins) and 3 (business), and prefixes cache
	 * keys with this value, so group 2 and key "theme" are cached as "2_theme".
	 */
	public Integer getParameter_group() {
		return parameter_group;
	}

	public void setParameter_group(Integer parameter_group) {
		this.parameter_group = parameter_group;
	}

	public String getParameter_key() {
		return parameter_key;
	}

	public void setParameter_key(String parameter_key) {
		this.parameter_key = parameter_key;
	}

	public String getParameter_value() {
		return parameter_value;
	}

	public void setParameter_value(String parameter_value) {
		this.parameter_value = parameter_value;
	}

	public Integer getIs_active() {
		return is_active;
	}

	/**
	 * The service always writes 1 (active) when saving; it defines 2 as inactive.
	 */
	public void setIs_active(Integer is_active) {
		this.is_active = is_active;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	/**
	 * The service fills this with System.currentTimeMillis(), that is, epoch milliseconds.
	 */
	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
	
}
