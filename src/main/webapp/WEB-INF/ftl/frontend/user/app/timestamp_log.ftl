<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳日志" entrance="frontend">
<#if appID??>
<p><a href="${rc.contextPath}/user/app/${appID?c}/detail">返回应用详情</a></p>
<table id="logs"></table>
<script>
tsmp.list("logs", "${rc.contextPath}/user/app/${appID?c}/timestamp/log", [
	{title: "操作", data: "operation"},
	{title: "结果", data: "result"},
	{title: "摘要", data: "hash"},
	{title: "IP", data: "ip"},
	{title: "时间", render: function (row) { return tsmp.date(row.logTime); }}
]);
</script>
</#if>
</@f.page>
