<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign statusNames = ["待审核", "正常", "驳回", "冻结"]>
<@f.page title="应用详情" entrance="frontend">
<#if app??>
<#assign base = rc.contextPath + "/user/app/" + app.ID?c>
<p><a href="${base}/timestamp/log">时间戳日志</a> <a href="${base}/timestamp/list">时间戳列表</a> <a href="${base}/statistics">统计</a></p>
<table>
	<tr><th>状态</th><td>${(statusNames[app.status])!}<#if app.reason?has_content>（${app.reason}）</#if></td></tr>
	<tr><th>app_key</th><td>${app.appKey!}</td></tr>
	<tr><th>app_secret</th><td>${app.appSecret!}</td></tr>
	<tr><th>配额</th><td>总量 ${(app.parameter.totalQuantity)!0}，已用 ${(app.parameter.usedQuantity)!0}</td></tr>
</table>
<h2>应用信息</h2>
<form action="${base}/info/update" method="post" enctype="multipart/form-data">
	<p><label>应用名称</label><input name="name" value="${app.name!}" required></p>
	<p><label>网址</label><input name="url" value="${app.url!}"></p>
	<p><label>简介</label><textarea name="description" rows="4" cols="50">${app.description!}</textarea></p>
	<p><label>图标</label><#if app.logo?has_content><img src="${app.logo}" alt="" height="32"> </#if><input type="file" name="logo" accept="image/*"></p>
	<p><label>企业名称</label><input name="enterpriseName" value="${app.enterpriseName!}"></p>
	<p><label>统一社会信用代码</label><input name="uscCode" value="${app.uscCode!}"></p>
	<p><button type="submit">保存</button></p>
</form>
<h2>联系人</h2>
<form action="${base}/contact/update" method="post">
	<p><label>姓名</label><input name="name" value="${(app.contact.name)!}"></p>
	<p><label>电话</label><input name="phone" value="${(app.contact.phone)!}"></p>
	<p><label>邮箱</label><input type="email" name="email" value="${(app.contact.email)!}"></p>
	<p><label>地址</label><input name="address" value="${(app.contact.address)!}" size="50"></p>
	<p><button type="submit">保存</button></p>
</form>
<#else>
<p class="msg error">应用不存在或无权访问！</p>
</#if>
</@f.page>
