package com.belvefen.gtiles.core.dao;

/**
 * 框架支持的数据库类型，由config.properties中的databaseName选定（例如databaseName=mysql）。
 */
public enum SupportedDatabase {
	/** MySQL，亦由MariaDB提供 */
	MYSQL
}
