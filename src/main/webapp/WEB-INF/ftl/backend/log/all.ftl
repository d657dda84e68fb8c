<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="操作日志" entrance="backend">
<form action="${rc.contextPath}/backend/log/clear" method="post" onsubmit="return confirm('确定清空操作日志？');"><button type="submit">清空日志</button></form>
<table id="logs"></table>
<script>
tsmp.list("logs", "${rc.contextPath}/backend/log/all", [
	{ title: "操作", data: "operation" },
	{ title: "结果", data: "result" },
	{ title: "对象", data: "target" },
	{ title: "时间", data: "logTime" },
	{ title: "IP", data: "ip" }
]);
</script>
</@f.page>
