<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="找回管理员密码" entrance="backend">
<form action="${rc.contextPath}/backend/admin/account/password/recover" method="post">
	<p><label>账号</label><input name="account" required></p>
	<p><label>密码保护问题</label><select name="question">
		<#list f.safetyQuestions as q><option value="${q?counter}">${q}</option></#list>
	</select></p>
	<p><label>答案</label><input name="answer" required></p>
	<p><button type="submit">找回密码</button></p>
</form>
</@f.page>
