<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="找回密码" entrance="frontend">
<form action="${rc.contextPath}/user/account/password/recover" method="post">
	<p><label>账号</label><input name="account" required></p>
	<p><label>密码保护问题</label><select name="question">
		<#list f.safetyQuestions as q><option value="${q?counter}">${q}</option></#list>
	</select></p>
	<p><label>答案</label><input name="answer" required></p>
	<p><button type="submit">找回密码</button> <a href="${rc.contextPath}/login/frontend/index">返回登录</a></p>
</form>
</@f.page>
