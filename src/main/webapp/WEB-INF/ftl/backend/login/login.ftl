<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="管理员登录" entrance="backend">
<form action="${rc.contextPath}/login/backend/submit" method="post">
	<input type="hidden" name="redirect_uri" value="${redirect_uri!((loginForm.redirect_uri)!"")}">
	<p><label>账号</label><input name="account" value="${(loginForm.account)!}" required></p>
	<p><label>密码</label><input type="password" name="password" required></p>
	<p><label>验证码</label><input name="captchaCode" size="6" required autocomplete="off">
		<img id="captcha" src="${rc.contextPath}/captcha/get" alt="验证码">
		<a href="#" onclick="document.getElementById('captcha').src = '${rc.contextPath}/captcha/get?' + Math.random(); return false;">看不清，换一张</a></p>
	<p><button type="submit">登录</button></p>
</form>
<p><a href="${rc.contextPath}/user/register">注册成为应用所有者</a> <a href="${rc.contextPath}/backend/admin/account/password/recover">忘记密码</a></p>
</@f.page>
