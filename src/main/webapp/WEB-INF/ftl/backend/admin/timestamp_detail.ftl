<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳详情" entrance="backend">
<#if tsmp??>
<table>
	<tr><th>ID</th><td>${(tsmp.ID?c)!}</td></tr>
	<#if tsmp.tsId??><tr><th>原时间戳ID</th><td>${tsmp.tsId?c}</td></tr></#if>
	<tr><th>摘要</th><td>${tsmp.hash!}</td></tr>
	<tr><th>摘要算法</th><td>${tsmp.algo!}</td></tr>
	<tr><th>分类</th><td>${tsmp.category!}</td></tr>
	<tr><th>对象名称</th><td>${tsmp.target!}</td></tr>
	<tr><th>签发者</th><td>${tsmp.signer!}</td></tr>
	<tr><th>应用ID</th><td>${(tsmp.appID?c)!}</td></tr>
	<tr><th>时间</th><td>${(tsmp.operateTime?string("yyyy-MM-dd HH:mm:ss"))!}</td></tr>
	<tr><th>时间戳摘要</th><td>${tsmp.timestampHash!}</td></tr>
</table>
<#else>
<p>时间戳不存在。</p>
</#if>
<p><a href="javascript:history.back()">返回</a></p>
</@f.page>
