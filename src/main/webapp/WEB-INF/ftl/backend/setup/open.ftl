<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign current = (open.openSwitch)!"0">
<@f.page title="查询验证服务" entrance="backend">
<p>开启后，公众可使用时间戳解析验证与检索服务（/open）。</p>
<form id="open" action="${rc.contextPath}/backend/system/setup/open" method="post">
	<p><label>查询验证服务</label><select name="openSwitch">
		<option value="1"<#if current == "1"> selected</#if>>开启</option>
		<option value="0"<#if current != "1"> selected</#if>>关闭</option>
	</select></p>
	<p><button type="submit">保存</button></p>
</form>
<script>tsmp.form("open");</script>
</@f.page>
