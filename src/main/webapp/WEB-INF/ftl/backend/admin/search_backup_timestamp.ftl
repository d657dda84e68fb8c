<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="已删除时间戳" entrance="backend">
<form id="search" onsubmit="list.reload(); return false;">
	<select id="condition">
		<option value="hash">摘要</option><option value="target">对象名称</option><option value="signer">签发者</option><option value="category">分类</option>
	</select>
	<input id="value"> 原时间戳ID <input id="backupValue" size="6"> <button type="submit">检索</button>
</form>
<p id="result"></p>
<table id="timestamps"></table>
<script>
var base = "${rc.contextPath}/backend/system";
function val(id) { return document.getElementById(id).value; }
function run(url) {
	tsmp.action(url, function (r) {
		document.getElementById("result").textContent = r.STATUS ? "操作成功！" : (r.MSG || "操作失败！");
		if (r.STATUS) list.reload();
	});
}
var list = tsmp.list("timestamps", base + "/timestamp/backup/search", [
	{ title: "ID", data: "id" },
	{ title: "原ID", data: "tsId" },
	{ title: "摘要", data: "hash" },
	{ title: "对象名称", data: "target" },
	{ title: "签发者", data: "signer" },
	{ title: "时间", render: function (row) { return tsmp.date(row.operateTime); } },
	{ title: "操作", render: function (row) {
		var id = row.id;
		return "<a href='" + base + "/timestamp/backup/" + id + "/detail'>详情</a> <a href='" + base + "/timestamp/backup/download?id=" + id + "'>.tsr</a> "
			+ "<a href='" + base + "/timestampreq/backup/download?id=" + id + "'>.tsq</a>"
			<#if isSuperAdmin((admin_session.role?c)!"0")>+ " <button type='button' onclick='run(base + \"/timestamp/backup/" + id + "/recovery\")'>恢复</button>"
			+ " <button type='button' onclick='confirm(\"确定销毁？\") && run(base + \"/timestamp/backup/" + id + "/destroy\")'>销毁</button>"</#if>;
	} }
], function () { return { condition: val("condition"), value: val("value"), backupValue: val("backupValue") }; });
</script>
</@f.page>
