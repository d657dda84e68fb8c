<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="应用管理员详情" entrance="backend">
<#if admin??>
<#assign allocated = (admin.apps![])?map(a -> a.ID)>
<p>账号：${admin.account!}　姓名：${admin.name!}　电话：${admin.phone!}　邮箱：${admin.email!}</p>
<form action="${rc.contextPath}/backend/admin/app/${admin.ID?c}/update" method="post">
	<p>管理的应用：</p>
	<#list apps![] as app>
	<p><label><input type="checkbox" name="apps" value="${app.ID?c}"<#if allocated?seq_contains(app.ID)> checked</#if>> ${app.name!}</label></p>
	<#else>
	<p>暂无可分配的应用。</p>
	</#list>
	<p><button type="submit">保存</button></p>
</form>
<form action="${rc.contextPath}/backend/admin/app/${admin.ID?c}/delete" method="post" onsubmit="return confirm('确定删除该管理员？');">
	<p><button type="submit">删除管理员</button></p>
</form>
<#else>
<p>管理员不存在。</p>
</#if>
<p><a href="${rc.contextPath}/backend/admin/app/all">返回列表</a></p>
</@f.page>
