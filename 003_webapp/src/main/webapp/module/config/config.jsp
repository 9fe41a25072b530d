<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List, java.util.Map, com.belvefen.gtiles.core.module.config.ConfigHolder, com.belvefen.gtiles.core.module.config.ConfigItem" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块参数配置</title></head>
<body>
<h1>模块参数配置</h1>
<form method="post" action="<%= request.getContextPath() %>/module/config/save.do">
<% for (Map.Entry<String, List<ConfigItem>> module : ConfigHolder.getAllConfig().entrySet()) { %>
	<fieldset>
		<legend><%= ConfigHolder.getModuleName(module.getKey()) %></legend>
		<% for (ConfigItem item : module.getValue()) { %>
		<p><label><%= item.getName() %>
			<input name="CONFIG_ITEM.<%= module.getKey() %>.<%= item.getCode() %>"
				value="<%= item.getValue() == null ? "" : item.getValue() %>" <%= item.isCanEdit() ? "" : "disabled" %>>
		</label> <%= item.getDescription() == null ? "" : item.getDescription() %></p>
		<% } %>
	</fieldset>
<% } %>
	<p><button type="submit">保存</button></p>
</form>
</body>
</html>
