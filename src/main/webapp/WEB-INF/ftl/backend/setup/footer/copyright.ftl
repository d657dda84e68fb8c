<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="平台名称及版权" entrance="backend">
<form id="copyright" action="${rc.contextPath}/backend/system/setup/copyright" method="post">
	<p><label>平台名称</label><input name="platformName" value="${(copyright.platformName)!}"></p>
	<p><label>版权信息</label><input name="copyright" value="${(copyright.copyright)!}" size="60"></p>
	<p><button type="submit">保存</button></p>
</form>
<script>tsmp.form("copyright");</script>
</@f.page>
