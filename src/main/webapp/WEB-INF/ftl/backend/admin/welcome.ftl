<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="控制台" entrance="backend">
<p>欢迎，${(admin_session.account)!}。</p>
<table id="counts"></table>
<table id="days"></table>
<script>
tsmp.action("${rc.contextPath}/backend/admin/count/${(admin_session.role?c)!0}/init", function (r) {
	var labels = { adminTotal: "管理员数量", timestampTotal: "时间戳总数", preAudited: "待审核应用", preAuditingAppManager: "待审核用户",
		timestampLogTotal: "近7日时间戳日志", countAppsInScope: "我管理的应用" }, html = "";
	for (var k in labels) if (r[k] !== undefined) html += "<tr><th>" + labels[k] + "</th><td>" + r[k] + "</td></tr>";
	document.getElementById("counts").innerHTML = html;
	if (r.xAxis && r.yAxis) {
		html = "<tr><th>日期</th><th>签发</th><th>验证</th><th>下载</th></tr>";
		r.xAxis.forEach(function (day, i) {
			html += "<tr><td>" + day + "</td><td>" + r.yAxis[0][i] + "</td><td>" + r.yAxis[1][i] + "</td><td>" + r.yAxis[2][i] + "</td></tr>";
		});
		document.getElementById("days").innerHTML = html;
	}
});
</script>
</@f.page>
