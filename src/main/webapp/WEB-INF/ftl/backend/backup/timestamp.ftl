<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="导出时间戳日志" entrance="backend">
<#if msg??><p class="msg error">${msg}</p></#if>
<p>按日期导出为压缩的 Excel 文件（.zip）。</p>
<form action="${rc.contextPath}/backend/backup/timestamp/export" method="post">
	<p><label>开始日期</label><input type="date" name="startDate" value="${startDate!}" required></p>
	<p><label>结束日期</label><input type="date" name="endDate" value="${endDate!}" required></p>
	<p><button type="submit">导出</button></p>
</form>
</@f.page>
