<#-- 页面框架：平台名称、角色菜单、提示信息、页脚（服务热线、版权、链接）。config 为 GlobalConfigLoader -->
<#macro page title entrance="frontend">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${title} - ${(config.platformName)!"时间戳服务平台"}</title>
<link rel="stylesheet" href="${rc.contextPath}/css/tsmp.css">
<script src="${rc.contextPath}/js/tsmp.js"></script>
</head>
<body data-ctx="${rc.contextPath}">
<header>
	<a class="brand" href="${rc.contextPath}/index">${(config.platformName)!"时间戳服务平台"}</a>
	<nav>
	<#if entrance == "backend">
		<#if admin_session??>
		<span>${admin_session.account}</span>
		<a href="${rc.contextPath}/backend/admin/welcome">控制台</a>
		<a href="${rc.contextPath}/login/backend/logout">退出</a>
		<#else>
		<a href="${rc.contextPath}/login/backend/index">管理员登录</a>
		</#if>
	<#else>
		<#if user_session??>
		<span>${user_session.account}</span>
		<a href="${rc.contextPath}/user/welcome">我的应用</a>
		<a href="${rc.contextPath}/login/frontend/logout">退出</a>
		<#else>
		<a href="${rc.contextPath}/login/frontend/index">登录</a>
		<a href="${rc.contextPath}/user/register">注册</a>
		</#if>
	</#if>
	</nav>
</header>
<div class="layout">
<#if entrance == "backend" && admin_session??>
<aside><@backendMenu role=admin_session.role/></aside>
<#elseif entrance == "frontend" && user_session??>
<aside>
	<a href="${rc.contextPath}/user/welcome">欢迎</a>
	<a href="${rc.contextPath}/user/app/all">我的应用</a>
	<a href="${rc.contextPath}/user/app/create">创建应用</a>
	<a href="${rc.contextPath}/user/account/info">账号信息</a>
	<a href="${rc.contextPath}/user/account/safety">安全中心</a>
	<a href="${rc.contextPath}/user/account/password/modify">修改密码</a>
	<a href="${rc.contextPath}/user/account/feedback/add">提交反馈</a>
	<a href="${rc.contextPath}/user/account/feedback/list">我的反馈</a>
</aside>
</#if>
<main>
<h1>${title}</h1>
<@messages/>
<#nested>
</main>
</div>
<footer>
	<#if config.service??><p>服务热线：${config.service.phone!} ${config.service.workingTime1!} ${config.service.workingTime2!}</p></#if>
	<p>
	<#list config.aboutLinks![] as link><a href="${link.url}">${link.name}</a> </#list>
	<#list config.siteLinks![] as link><a href="${link.url}">${link.name}</a> </#list>
	</p>
	<p>${(config.copyright.copyright)!}</p>
</footer>
</body>
</html>
</#macro>

<#-- 重定向后的提示：messenger（Prompt）、error、warning -->
<#macro messages>
<#if messenger??><p class="msg<#if messenger.code != 0> error</#if>">${messenger.message}</p></#if>
<#if error??><p class="msg error">${error}</p></#if>
<#if warning??><p class="msg warning">${warning}</p></#if>
</#macro>

<#-- 后台菜单：按管理员角色显示 -->
<#macro backendMenu role>
	<a href="${rc.contextPath}/backend/admin/welcome">控制台</a>
	<#if isSuperAdmin(role?c)>
	<b>管理员</b>
	<a href="${rc.contextPath}/backend/admin/system/all">系统管理员</a>
	<a href="${rc.contextPath}/backend/admin/system/add">添加系统管理员</a>
	</#if>
	<#if isSystemAdmin(role?c)>
	<b>应用</b>
	<a href="${rc.contextPath}/backend/manage/app/2audit">待审核应用</a>
	<a href="${rc.contextPath}/backend/manage/app/all">所有应用</a>
	<a href="${rc.contextPath}/backend/admin/app/all">应用管理员</a>
	<a href="${rc.contextPath}/backend/admin/app/add">添加应用管理员</a>
	</#if>
	<#if isAppAdmin(role?c)>
	<b>应用</b>
	<a href="${rc.contextPath}/backend/manage/app/scope">我管理的应用</a>
	</#if>
	<#if isSuperAdmin(role?c) || isSystemAdmin(role?c)>
	<b>用户</b>
	<a href="${rc.contextPath}/backend/manage/user/2audit">待审核用户</a>
	<a href="${rc.contextPath}/backend/manage/user/all">所有用户</a>
	<a href="${rc.contextPath}/backend/manage/user/feedback/noreply/list">未回复反馈</a>
	<a href="${rc.contextPath}/backend/manage/user/feedback/reply/list">已回复反馈</a>
	<b>时间戳</b>
	<a href="${rc.contextPath}/backend/system/timestamp/search">时间戳检索</a>
	<a href="${rc.contextPath}/backend/system/timestamp/backup/search">已删除时间戳</a>
	</#if>
	<#if isSuperAdmin(role?c) || isSystemAdmin(role?c) || isAuditAdmin(role?c)>
	<b>日志</b>
	<a href="${rc.contextPath}/backend/log/all">操作日志</a>
	<a href="${rc.contextPath}/backend/backup/all">导出操作日志</a>
	<a href="${rc.contextPath}/backend/backup/timestamp">导出时间戳日志</a>
	<a href="${rc.contextPath}/backend/backup/database">导出数据库日志</a>
	</#if>
	<#if isSuperAdmin(role?c)>
	<b>系统设置</b>
	<a href="${rc.contextPath}/backend/system/setup/carousel/all">轮播图片</a>
	<a href="${rc.contextPath}/backend/system/setup/user/agreement">用户协议</a>
	<a href="${rc.contextPath}/backend/system/setup/tsa">TSA服务</a>
	<a href="${rc.contextPath}/backend/system/setup/svs">SVS服务</a>
	<a href="${rc.contextPath}/backend/system/setup/links/about/all">关于链接</a>
	<a href="${rc.contextPath}/backend/system/setup/links/site/all">友情链接</a>
	<a href="${rc.contextPath}/backend/system/setup/service">服务热线</a>
	<a href="${rc.contextPath}/backend/system/setup/copyright">平台名称及版权</a>
	<a href="${rc.contextPath}/backend/system/setup/ui/template">首页模板</a>
	<a href="${rc.contextPath}/backend/system/setup/open">查询验证服务</a>
	</#if>
	<#if isSuperAdmin(role?c) || isAuditAdmin(role?c)>
	<a href="${rc.contextPath}/backend/system/setup/disk">磁盘阀值</a>
	</#if>
	<b>账号</b>
	<a href="${rc.contextPath}/backend/admin/account/info">账号信息</a>
	<a href="${rc.contextPath}/backend/admin/account/safety">安全中心</a>
	<a href="${rc.contextPath}/backend/admin/account/password/modify">修改密码</a>
</#macro>

<#-- 三个固定的密码保护问题，序号1-3 -->
<#assign safetyQuestions = ["您母亲的姓名是？", "您的出生地是？", "您的小学校名是？"]>
