<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTiles</title></head>
<body>
<h1>GTiles</h1>
<p>当前用户：<span class="account">${sessionScope.LOGIN_PLUGIN_SESSION_NAME.account_name}</span>
	（${sessionScope.LOGIN_PLUGIN_SESSION_NAME.account_loginid}）</p>
<p><a href="${pageContext.request.contextPath}/module/config/main.do">模块参数配置</a>
	| <a href="${pageContext.request.contextPath}/logout">退出</a></p>
</body>
</html>
