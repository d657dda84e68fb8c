<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳日志" entrance="backend">
<p>应用ID：${(appID?c)!}</p>
<table id="logs"></table>
<script>
tsmp.list("logs", "${rc.contextPath}/backend/manage/app/${action!}", [
	{ title: "操作", data: "operation" },
	{ title: "结果", data: "result" },
	{ title: "摘要", data: "hash" },
	{ title: "时间", render: function (row) { return tsmp.date(row.logTime); } },
	{ title: "IP", data: "ip" }
]);
</script>
</@f.page>
