<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳列表" entrance="frontend">
<#if appID??>
<p><a href="${rc.contextPath}/user/app/${appID?c}/detail">返回应用详情</a></p>
<p><select id="condition">
	<option value="hash">摘要</option><option value="target">操作对象</option><option value="signer">签发者</option><option value="category">分类</option>
</select> <input id="value"> <button type="button" onclick="list.reload()">检索</button></p>
<table id="timestamps"></table>
<script>
var list = tsmp.list("timestamps", "${rc.contextPath}/user/app/${appID?c}/timestamp/list", [
	{title: "操作对象", data: "target"},
	{title: "摘要", data: "hash"},
	{title: "算法", data: "algo"},
	{title: "分类", data: "category"},
	{title: "签发者", data: "signer"},
	{title: "时间", render: function (row) { return tsmp.date(row.operateTime); }},
	{title: "下载", render: function (row) {
		return "<a href='" + tsmp.ctx() + "/user/app/timestamp/download?id=" + row.id + "'>时间戳</a> <a href='"
			+ tsmp.ctx() + "/user/app/timestampreq/download?id=" + row.id + "'>请求</a>";
	}}
], function () {
	return {condition: document.getElementById("condition").value, value: document.getElementById("value").value};
});
</script>
</#if>
</@f.page>
