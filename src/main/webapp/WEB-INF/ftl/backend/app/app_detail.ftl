<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="应用详情" entrance="backend">
<#if app??>
<#assign base = rc.contextPath + "/backend/manage/app/" + app.ID?c>
<table>
	<tr><th>名称</th><td>${app.name!}</td></tr>
	<tr><th>状态</th><td>${["待审核", "正常", "驳回", "冻结"][app.status!0]!}<#if app.reason?has_content>（${app.reason}）</#if></td></tr>
	<tr><th>网址</th><td>${app.url!}</td></tr>
	<tr><th>简介</th><td>${app.description!}</td></tr>
	<#if app.logo?has_content><tr><th>图标</th><td><img src="${app.logo}" alt="logo" height="48"></td></tr></#if>
	<tr><th>企业名称</th><td>${app.enterpriseName!}</td></tr>
	<tr><th>统一社会信用代码</th><td>${app.uscCode!}</td></tr>
	<tr><th>App Key</th><td>${app.appKey!}</td></tr>
	<tr><th>联系人</th><td>${(app.contact.name)!} ${(app.contact.phone)!} ${(app.contact.email)!} ${(app.contact.address)!}</td></tr>
	<tr><th>已用/总配额</th><td>${(app.parameter.usedQuantity)!0} / ${(app.parameter.totalQuantity)!"未设置"}</td></tr>
</table>
<p><a href="${base}/timestamp/statistics">时间戳统计</a> <a href="${base}/timestamp/log">时间戳日志</a></p>
<h2>配额</h2>
<form action="${base}/parameter" method="post">
	<p><label>时间戳总量</label><input type="number" name="totalQuantity" min="0" value="${(app.parameter.totalQuantity?c)!}" required></p>
	<p><label>频率限制</label><input type="number" name="rateLimit" min="0" value="${(app.parameter.rateLimit?c)!}"></p>
	<p><button type="submit">保存</button></p>
</form>
<h2><#if (action!"") == "audit">审核应用<#else>处理应用</#if></h2>
<form action="${base}/audit" method="post">
	<p><label>操作</label><select name="action">
		<#list {"approve": "审核通过", "reject": "驳回", "freeze": "冻结", "unfreeze": "解冻"} as k, label>
		<option value="${k}">${label}</option>
		</#list>
	</select></p>
	<p><label>驳回原因</label><input name="target"></p>
	<p><button type="submit">提交</button></p>
</form>
<#else>
<p>应用不存在。</p>
</#if>
</@f.page>
