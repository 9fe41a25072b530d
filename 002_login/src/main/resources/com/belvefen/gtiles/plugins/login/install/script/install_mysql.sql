-- Login plug-in: the login action it uses (bean id of TestLoginAction); safe to run again.

INSERT INTO SYSTEM_PARAMETER (parameter_id, parameter_group, parameter_key, parameter_value, is_active, update_time)
VALUES ('plugins_login_loginaction', 2, 'plugins.login.loginaction',
	'com.belvefen.gtiles.plugins.login.service.impl.TestLoginAction', 1, 0)
ON DUPLICATE KEY UPDATE parameter_value = VALUES(parameter_value);
