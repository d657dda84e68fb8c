<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="首页" entrance="frontend">
<#if carousels?has_content>
<section class="carousel">
	<#list carousels as c>
	<#if c.url?has_content><a href="${c.url}"></#if><img src="${rc.contextPath}/img/carousel/${c.name!}" alt="" height="200"<#if (c.active!"") == "yes"> class="active"</#if>><#if c.url?has_content></a></#if>
	</#list>
</section>
</#if>
<h2>推荐应用</h2>
<#list apps![]>
<ul>
	<#items as app>
	<li><#if app.logo?has_content><img src="${app.logo}" alt="" height="32"> </#if><a href="${rc.contextPath}/app/${app.ID?c}/detail">${app.name!}</a> ${app.description!}</li>
	</#items>
</ul>
<#else>
<p>暂无应用。</p>
</#list>
<h2>服务</h2>
<p>
	<a href="${rc.contextPath}/login/frontend/index">登录</a>
	<a href="${rc.contextPath}/user/register">注册成为应用所有者</a>
	<a href="${rc.contextPath}/open/index">时间戳查询验证</a>
	<a href="${rc.contextPath}/info/user/agreement">用户协议</a>
</p>
<#-- 服务热线、关于链接、友情链接与版权（service, aboutLinks, siteLinks, copyright）由页面框架的页脚显示 -->
</@f.page>
