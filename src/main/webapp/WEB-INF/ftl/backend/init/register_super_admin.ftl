<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="初始化：注册超级管理员" entrance="backend">
<form action="${rc.contextPath}/backend/init/register" method="post">
	<p><label>账号</label><input name="account" required></p>
	<p><label>密码</label><input type="password" name="password" minlength="6" required></p>
	<p><label>姓名</label><input name="name"></p>
	<p><label>电话</label><input name="phone"></p>
	<p><label>邮箱</label><input type="email" name="email"></p>
	<p><button type="submit">注册并继续</button></p>
</form>
</@f.page>
