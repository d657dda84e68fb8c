<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳检索" entrance="backend">
<form id="search" onsubmit="list.reload(); return false;">
	<select id="condition">
		<option value="hash">摘要</option><option value="target">对象名称</option><option value="signer">签发者</option><option value="category">分类</option>
	</select>
	<input id="value"> <button type="submit">检索</button>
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
var list = tsmp.list("timestamps", base + "/timestamp/search", [
	{ title: "ID", data: "id" },
	{ title: "摘要", data: "hash" },
	{ title: "对象名称", data: "target" },
	{ title: "签发者", data: "signer" },
	{ title: "分类", data: "category" },
	{ title: "时间", render: function (row) { return tsmp.date(row.operateTime); } },
	{ title: "操作", render: function (row) {
		var id = row.id;
		return "<a href='" + base + "/timestamp/" + id + "/detail'>详情</a> <a href='" + base + "/timestamp/download?id=" + id + "'>.tsr</a> "
			+ "<a href='" + base + "/timestampreq/download?id=" + id + "'>.tsq</a> "
			+ "<button type='button' onclick='confirm(\"确定删除？\") && run(base + \"/timestamp/" + id + "/delete\")'>删除</button>"
			<#if isSuperAdmin((admin_session.role?c)!"0")>+ " <button type='button' onclick='confirm(\"确定销毁？\") && run(base + \"/timestamp/" + id + "/destroy\")'>销毁</button>"</#if>;
	} }
], function () { return { condition: val("condition"), value: val("value") }; });
</script>
</@f.page>
