<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="欢迎" entrance="frontend">
<p>欢迎您，${(user_session.name)!((user_session.account)!"")}！</p>
<h2>我的应用</h2>
<table id="apps"></table>
<p><a href="${rc.contextPath}/user/app/create">创建应用</a></p>
<script>
tsmp.action("${rc.contextPath}/user/app/init", function (resp) {
	var statuses = ["待审核", "正常", "驳回", "冻结"], html = "<tr><th>应用名称</th><th>状态</th><th>操作</th></tr>";
	if (!resp.STATUS) html += "<tr><td colspan='3'>加载应用失败！</td></tr>";
	(resp.DATA || []).forEach(function (app) {
		html += "<tr><td>" + tsmp.esc(app.name) + "</td><td>" + (statuses[app.status] || "") + "</td><td><a href='"
			+ tsmp.ctx() + "/user/app/" + app.id + "/detail'>详情</a></td></tr>";
	});
	document.getElementById("apps").innerHTML = html;
});
</script>
</@f.page>
