<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="添加系统管理员" entrance="backend">
<form action="${rc.contextPath}/backend/admin/system/add" method="post">
	<input type="hidden" name="token" value="${Session.token!}">
	<p><label>账号</label><input name="account" required></p>
	<p><label>密码</label><input type="password" name="password" minlength="6" required></p>
	<p><label>姓名</label><input name="name"></p>
	<p><label>电话</label><input name="phone"></p>
	<p><label>邮箱</label><input type="email" name="email"></p>
	<p><label>角色</label><select name="role">
		<option value="16">系统管理员</option>
		<option value="8">审计管理员</option>
		<option value="24">系统兼审计管理员</option>
	</select></p>
	<p><button type="submit">添加</button></p>
</form>
</@f.page>
