<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="添加应用管理员" entrance="backend">
<form action="${rc.contextPath}/backend/admin/app/add" method="post">
	<p><label>账号</label><input name="account" required></p>
	<p><label>密码</label><input type="password" name="password" minlength="6" required></p>
	<p><label>姓名</label><input name="name"></p>
	<p><label>电话</label><input name="phone"></p>
	<p><label>邮箱</label><input type="email" name="email"></p>
	<p>分配应用：</p>
	<#list apps![] as app>
	<p><label><input type="checkbox" name="apps" value="${app.ID?c}"> ${app.name!}</label></p>
	<#else>
	<p>暂无可分配的应用。</p>
	</#list>
	<p><button type="submit">添加</button></p>
</form>
</@f.page>
