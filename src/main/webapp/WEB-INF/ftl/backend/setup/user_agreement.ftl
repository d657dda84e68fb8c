<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="用户协议" entrance="backend">
<form id="ua" action="${rc.contextPath}/backend/system/setup/user/agreement" method="post">
	<p><textarea name="content" rows="20" cols="80">${(ua.content)!}</textarea></p>
	<p><button type="submit">保存</button></p>
</form>
<script>tsmp.form("ua");</script>
</@f.page>
