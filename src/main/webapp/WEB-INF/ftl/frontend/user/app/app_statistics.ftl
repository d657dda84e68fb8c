<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳统计" entrance="frontend">
<#if app??><p>应用：<a href="${rc.contextPath}/user/app/${app.ID?c}/detail">${app.name!}</a></p></#if>
<form id="stat" action="${rc.contextPath}/user/app${action!}" method="post">
	<p>开始日期 <input type="date" name="start" required> 结束日期 <input type="date" name="end" required> <button type="submit">统计</button></p>
</form>
<table id="result"></table>
<script>
tsmp.form("stat", function (resp) {
	var kinds = ["签发时间戳", "验证时间戳", "下载时间戳"], days = Object.keys(resp[kinds[0]] || {});
	var html = "<tr><th>日期</th>" + kinds.map(function (k) { return "<th>" + k + "</th>"; }).join("") + "</tr>";
	days.forEach(function (day) {
		html += "<tr><td>" + day + "</td>" + kinds.map(function (k) { return "<td>" + ((resp[k] || {})[day] || 0) + "</td>"; }).join("") + "</tr>";
	});
	document.getElementById("result").innerHTML = html;
});
</script>
</@f.page>
