/*
 * Default credential check that compares a received SOAPUser with the ws-server-username and
 * ws-server-password entries of the config bundle, read again on each call.
 */
package com.belvefen.gtiles.core.web.webservice.authenticator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SimpleAuthenticatorRule implements IAuthenticatorRule {

    private ResourceBundle config = ResourceBundle.getBundle("config");


    /**
     * 用户登录认证，判断 WebService 是否有授权访问权限。用户登录账户认证来源于 config.properties 相关配置信息<br>
     * 需要指定用户名和密码，在config.properties文件中需要定义属性：ws-server-username和ws-server-password，并设置对应的值。
     */
    @Override
    public boolean doAuthentication(SOAPUser user) {
        String userName = null;
        String password = null;
        try {
            userName = config.getString("ws-server-username");
            password = config.getString("ws-server-password");
        } catch (MissingResourceException e) {
        }
        // A missing username key leaves both values null, so every call throws. A missing password
        // key only keeps the user name, so matching returns false.
        if (userName == null && password == null) {
            throw new IllegalArgumentException(
                    "WebService访问认证未设置，当前所有WebService请求均会被拦截。需要指定用户名和密码，在config.properties文件中需要定义属性：ws-server-username和ws-server-password，并设置对应的值");
        }
        if (user.getUserName().equals(userName) && user.getPassword().equals(password)) {
            return true;
        }
        return false;
    }

}
