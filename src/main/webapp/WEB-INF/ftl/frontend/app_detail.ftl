<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="应用详情" entrance="frontend">
<#if app??>
<h2><#if app.logo?has_content><img src="${app.logo}" alt="" height="48"> </#if>${app.name!}</h2>
<table>
	<tr><th>网址</th><td><#if app.url?has_content><a href="${app.url}">${app.url}</a></#if></td></tr>
	<tr><th>简介</th><td>${app.description!}</td></tr>
	<tr><th>企业名称</th><td>${app.enterpriseName!}</td></tr>
</table>
<#else>
<p class="msg error">应用不存在！</p>
</#if>
<p><a href="${rc.contextPath}/index">返回首页</a></p>
</@f.page>
