<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="反馈详情" entrance="frontend">
<#if feedback??>
<table>
	<tr><th>标题</th><td>${feedback.title!}</td></tr>
	<tr><th>提交时间</th><td>${(feedback.createTime?string("yyyy-MM-dd HH:mm:ss"))!}</td></tr>
	<tr><th>内容</th><td style="white-space: pre-wrap">${feedback.content!}</td></tr>
	<tr><th>回复</th><td style="white-space: pre-wrap"><#if feedback.reply?has_content>${feedback.reply}<#else>暂未回复</#if></td></tr>
	<tr><th>回复时间</th><td>${(feedback.replyTime?string("yyyy-MM-dd HH:mm:ss"))!}</td></tr>
</table>
<#else>
<p class="msg error">反馈不存在！</p>
</#if>
<p><a href="${rc.contextPath}/user/account/feedback/list">返回我的反馈</a></p>
</@f.page>
