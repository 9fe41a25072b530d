<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTiles 安装结果</title></head>
<body>
<h1>GTiles 安装结果</h1>
<% if (request.getAttribute("error") != null) { %>
<p class="error">${error}</p>
<p><a href="${pageContext.request.contextPath}/install/installWizard.do">返回安装向导</a></p>
<% } else { %>
<p class="info">安装完成。请重新启动应用。</p>
<% } %>
</body>
</html>
