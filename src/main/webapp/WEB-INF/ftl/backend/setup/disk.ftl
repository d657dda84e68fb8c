<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="磁盘阀值" entrance="backend">
<p>磁盘使用率超过阀值时，平台将拒绝签发时间戳和登录。</p>
<form id="disk" action="${rc.contextPath}/backend/system/setup/disk" method="post">
	<input type="hidden" name="key" value="${(disk.key)!}">
	<p><label>磁盘路径</label><input name="path" value="${(disk.path)!}" placeholder="/"></p>
	<p><label>阀值（%）</label><input type="number" name="threshold" min="1" max="100" value="${(disk.threshold?c)!}" required></p>
	<p><button type="submit">保存</button> <span id="diskResult"></span></p>
</form>
<script>
<#-- 首次保存后重新载入页面，以取得已保存设置的 key -->
tsmp.form("disk", function (resp) {
	if (resp.ret === 0 && !document.getElementById("disk").key.value) return location.reload();
	document.getElementById("diskResult").textContent = resp.ret === 0 ? "保存成功！" : (resp.error || "操作失败！");
});
</script>
</@f.page>
