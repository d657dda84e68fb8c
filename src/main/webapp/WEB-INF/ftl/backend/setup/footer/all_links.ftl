<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign module = (page.module)!"site">
<@f.page title=(page.title)!"链接" entrance="backend">
<p><a href="${rc.contextPath}/backend/system/setup/links/${module}/add">添加链接</a></p>
<table>
	<tr><th>名称</th><th>链接</th><th>操作</th></tr>
	<#list links![] as link>
	<tr><td>${link.name!}</td><td><a href="${link.url!}">${link.url!}</a></td>
		<td><a href="${rc.contextPath}/backend/system/setup/links/${module}/delete?target=${(link.name!"")?url("UTF-8")}" onclick="return confirm('确定删除该链接？');">删除</a></td></tr>
	<#else>
	<tr><td colspan="3">暂无链接</td></tr>
	</#list>
</table>
</@f.page>
