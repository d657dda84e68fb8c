<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="应用详情" entrance="backend">
<#if app??>
<#assign base = rc.contextPath + "/backend/manage/app/scope/" + app.ID?c>
<table>
	<tr><th>名称</th><td>${app.name!}</td></tr>
	<tr><th>状态</th><td>${["待审核", "正常", "驳回", "冻结"][app.status!0]!}</td></tr>
	<tr><th>网址</th><td>${app.url!}</td></tr>
	<tr><th>简介</th><td>${app.description!}</td></tr>
	<tr><th>企业名称</th><td>${app.enterpriseName!}</td></tr>
	<tr><th>联系人</th><td>${(app.contact.name)!} ${(app.contact.phone)!} ${(app.contact.email)!}</td></tr>
	<tr><th>已用/总配额</th><td>${(app.parameter.usedQuantity)!0} / ${(app.parameter.totalQuantity)!"未设置"}</td></tr>
</table>
<p><a href="${base}/timestamp/statistics">时间戳统计</a> <a href="${base}/timestamp/log">时间戳日志</a></p>
<h2>配额</h2>
<form action="${base}/parameter" method="post">
	<p><label>时间戳总量</label><input type="number" name="totalQuantity" min="0" value="${(app.parameter.totalQuantity?c)!}" required></p>
	<p><label>频率限制</label><input type="number" name="rateLimit" min="0" value="${(app.parameter.rateLimit?c)!}"></p>
	<p><button type="submit">保存</button></p>
</form>
</#if>
<p><a href="${rc.contextPath}/backend/manage/app/scope">返回列表</a></p>
</@f.page>
