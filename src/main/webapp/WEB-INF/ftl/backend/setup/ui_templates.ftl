<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign current = (template.content)!"DEFAULT">
<@f.page title="首页模板" entrance="backend">
<form id="ui" action="${rc.contextPath}/backend/system/setup/ui/template" method="post">
	<p><label>首页模板</label><select name="template">
		<#list uiTemplates![] as t><option value="${t}"<#if t == current> selected</#if>>${t}</option></#list>
	</select></p>
	<p><button type="submit">保存</button></p>
</form>
<script>tsmp.form("ui");</script>
</@f.page>
