<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="TSA服务" entrance="backend">
<form id="tsa" action="${rc.contextPath}/backend/system/setup/tsa" method="post">
	<input type="hidden" name="key" value="${(tsa.key)!}">
	<p><label>服务名称</label><input name="name" value="${(tsa.name)!}" required></p>
	<p><label>服务地址</label><input name="url" value="${(tsa.url)!}" placeholder="http://127.0.0.1:9198" required></p>
	<p><label>描述</label><input name="description" value="${(tsa.description)!}"></p>
	<p><button type="submit">保存</button> <span id="tsaResult"></span></p>
</form>
<script>
<#-- 首次保存后重新载入页面，以取得已保存设置的 key（否则再次保存会重复插入） -->
tsmp.form("tsa", function (resp) {
	if (resp.ret === 0 && !document.getElementById("tsa").key.value) return location.reload();
	document.getElementById("tsaResult").textContent = resp.ret === 0 ? "保存成功！" : (resp.error || "操作失败！");
});
</script>
</@f.page>
