<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳统计" entrance="backend">
<#if action??>
<p>应用：${(app.name)!}</p>
<form id="stat" action="${rc.contextPath}/backend/manage/app${action}" method="post">
	<p><label>开始日期</label><input type="date" name="start" value="${(.now?long - 6 * 86400000)?number_to_date?string("yyyy-MM-dd")}" required>
	<label>结束日期</label><input type="date" name="end" value="${.now?string("yyyy-MM-dd")}" required>
	<button type="submit">统计</button></p>
</form>
<table id="result"></table>
<script>
tsmp.form("stat", function (resp) {
	var kinds = ["签发时间戳", "验证时间戳", "下载时间戳"].filter(function (k) { return resp[k]; }), days = kinds.length ? Object.keys(resp[kinds[0]]) : [];
	var html = "<tr><th>日期</th>" + kinds.map(function (k) { return "<th>" + tsmp.esc(k) + "</th>"; }).join("") + "</tr>";
	days.forEach(function (day) {
		html += "<tr><td>" + day + "</td>" + kinds.map(function (k) { return "<td>" + resp[k][day] + "</td>"; }).join("") + "</tr>";
	});
	document.getElementById("result").innerHTML = html;
});
</script>
</#if>
</@f.page>
