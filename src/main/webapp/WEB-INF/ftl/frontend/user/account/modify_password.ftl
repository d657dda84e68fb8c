<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="修改密码" entrance="frontend">
<form action="${rc.contextPath}/user/account/password/modify" method="post">
	<p><label>原密码</label><input type="password" name="password" required></p>
	<p><label>新密码</label><input type="password" name="newPassword" minlength="6" required> 不少于6位</p>
	<p><button type="submit">修改</button></p>
</form>
</@f.page>
