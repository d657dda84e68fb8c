<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign statusNames = ["待审核", "正常", "驳回", "冻结"]>
<@f.page title="我的应用" entrance="frontend">
<table>
	<tr><th>应用名称</th><th>网址</th><th>状态</th><th>操作</th></tr>
	<#list apps![] as app>
	<tr><td>${app.name!}</td><td>${app.url!}</td><td>${(statusNames[app.status])!}</td>
		<td><a href="${rc.contextPath}/user/app/${app.ID?c}/detail">详情</a></td></tr>
	<#else>
	<tr><td colspan="4">暂无应用，<a href="${rc.contextPath}/user/app/create">创建应用</a></td></tr>
	</#list>
</table>
</@f.page>
