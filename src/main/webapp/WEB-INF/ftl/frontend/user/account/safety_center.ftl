<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="安全中心" entrance="frontend">
<p>设置密码保护问题的答案，忘记密码时可凭任一问题的答案找回密码。</p>
<form action="${rc.contextPath}/user/account/safety" method="post">
	<#list f.safetyQuestions as q>
	<p><label>${q}</label><input name="answer${q?counter}" value="${(user["answer" + q?counter])!}"></p>
	</#list>
	<p><button type="submit">保存</button></p>
</form>
</@f.page>
