<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="已删除时间戳" entrance="frontend">
<p><a href="${rc.contextPath}/open/index">时间戳解析与验证</a> <a href="${rc.contextPath}/open/timestamp/search">时间戳检索</a></p>
<p><select id="condition">
	<option value="hash">摘要</option><option value="target">操作对象</option><option value="signer">签发者</option><option value="category">分类</option>
</select> <input id="value"> <button type="button" onclick="list.reload()">检索</button></p>
<table id="timestamps"></table>
<script>
var list = tsmp.list("timestamps", "${rc.contextPath}/open/timestamp/tsaDel", [
	{title: "原时间戳ID", data: "tsId"},
	{title: "操作对象", data: "target"},
	{title: "摘要", data: "hash"},
	{title: "分类", data: "category"},
	{title: "签发者", data: "signer"},
	{title: "时间", render: function (row) { return tsmp.date(row.operateTime); }},
	{title: "下载", render: function (row) { return "<a href='" + tsmp.ctx() + "/open/timestamp/backup/download?id=" + row.id + "'>下载</a>"; }}
], function () {
	return {condition: document.getElementById("condition").value, value: document.getElementById("value").value};
});
</script>
</@f.page>
