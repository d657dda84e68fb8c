<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="注册" entrance="frontend">
<form action="${rc.contextPath}/user/register" method="post">
	<p><label>账号</label><input id="account" name="account" value="${(registerForm.account)!}" required> <span id="accountCheck"></span></p>
	<p><label>密码</label><input type="password" name="password" minlength="6" required> 不少于6位</p>
	<p><label>姓名</label><input name="name" value="${(registerForm.name)!}"></p>
	<p><label>电话</label><input name="phone" value="${(registerForm.phone)!}"></p>
	<p><label>邮箱</label><input type="email" name="email" value="${(registerForm.email)!}"></p>
	<p><label><input type="checkbox" required> 我已阅读并同意</label><a href="${rc.contextPath}/info/user/agreement" target="_blank">《用户协议》</a></p>
	<p><button type="submit">注册</button> <a href="${rc.contextPath}/login/frontend/index">已有账号，登录</a></p>
</form>
<script>
document.getElementById("account").onchange = function () {
	var params = new URLSearchParams(), out = document.getElementById("accountCheck");
	params.append("account", this.value);
	tsmp.post("${rc.contextPath}/user/account/validate", params, function (resp) {
		out.textContent = resp.valid ? "账号可用" : "账号已存在！";
		out.className = resp.valid ? "" : "msg error";
	});
};
</script>
</@f.page>
