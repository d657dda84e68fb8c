<#ftl output_format="HTML">
<#-- OEM 模板 simple：不用页面框架的简洁首页 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(copyright.platformName)!"时间戳服务平台"}</title>
<link rel="stylesheet" href="${rc.contextPath}/css/tsmp.css">
</head>
<body>
<main>
<h1>${(copyright.platformName)!"时间戳服务平台"}</h1>
<p>
	<#if user_session??>
	<a href="${rc.contextPath}/user/welcome">${user_session.account!}</a> <a href="${rc.contextPath}/login/frontend/logout">退出</a>
	<#else>
	<a href="${rc.contextPath}/login/frontend/index">登录</a> <a href="${rc.contextPath}/user/register">注册</a>
	</#if>
	<a href="${rc.contextPath}/open/index">时间戳查询验证</a>
	<a href="${rc.contextPath}/info/user/agreement">用户协议</a>
</p>
<h2>应用</h2>
<table>
	<tr><th>应用</th><th>简介</th></tr>
	<#list apps![] as app>
	<tr><td><a href="${rc.contextPath}/app/${app.ID?c}/detail">${app.name!}</a></td><td>${app.description!}</td></tr>
	<#else>
	<tr><td colspan="2">暂无应用。</td></tr>
	</#list>
</table>
</main>
<footer>
	<#if service??><p>服务热线：${service.phone!} ${service.workingTime1!} ${service.workingTime2!}</p></#if>
	<#list aboutLinks![]><p>关于我们：<#items as link><a href="${link.url!}">${link.name!}</a> </#items></p></#list>
	<#list siteLinks![]><p>友情链接：<#items as link><a href="${link.url!}">${link.name!}</a> </#items></p></#list>
	<p>${(copyright.copyright)!}</p>
</footer>
</body>
</html>
