-- GTiles 1.0.0 schema (MySQL / MariaDB); safe to run again.

CREATE TABLE IF NOT EXISTS CONFIG_DEPOSITORY (
	id VARCHAR(32) NOT NULL PRIMARY KEY,
	code VARCHAR(255) NOT NULL,
	item_code VARCHAR(255) NOT NULL,
	item_value VARCHAR(4000),
	UNIQUE KEY uk_config_depository (code, item_code)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS SYSTEM_PARAMETER (
	parameter_id VARCHAR(32) NOT NULL PRIMARY KEY,
	parameter_group INT NOT NULL,
	parameter_key VARCHAR(255) NOT NULL,
	parameter_value VARCHAR(4000),
	is_active INT NOT NULL DEFAULT 1,
	update_time BIGINT,
	UNIQUE KEY uk_system_parameter (parameter_group, parameter_key)
) DEFAULT CHARSET = utf8mb4;
