<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>GTiles 安装向导</title></head>
<body>
<h1>GTiles 安装向导</h1>
<h2>安装条款</h2>
<p>安装前请阅读以下条款：本软件按“原样”提供，使用者自行承担使用本软件的风险；安装程序将在本应用中写入安装信息文件，并加载类路径中的全部模块。</p>
<form method="post" action="${pageContext.request.contextPath}/install/installWizard.do">
	<input type="hidden" name="code" value="welcome">
	<label><input type="checkbox" name="agreeProvision" value="true"> 我同意以上安装条款</label>
	<p><button type="submit" name="actionType" value="next">下一步</button></p>
</form>
</body>
</html>
