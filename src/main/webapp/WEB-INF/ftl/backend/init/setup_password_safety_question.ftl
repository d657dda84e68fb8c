<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="初始化：设置密码保护问题" entrance="backend">
<form action="${rc.contextPath}/backend/init/safety" method="post">
	<#list f.safetyQuestions as q>
	<p><label>${q}</label><input name="answer${q?counter}" required></p>
	</#list>
	<p><button type="submit">完成初始化</button></p>
</form>
</@f.page>
