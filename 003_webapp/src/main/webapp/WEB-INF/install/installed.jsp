<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTiles</title></head>
<body>
<h1>GTiles 已经安装</h1>
<p><a href="${pageContext.request.contextPath}/main.jsp">进入系统</a></p>
</body>
</html>
