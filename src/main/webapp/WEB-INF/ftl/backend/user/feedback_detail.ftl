<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="反馈详情" entrance="backend">
<#if feedback??>
<table>
	<tr><th>用户</th><td>${feedback.userName!}</td></tr>
	<tr><th>标题</th><td>${feedback.title!}</td></tr>
	<tr><th>内容</th><td>${feedback.content!}</td></tr>
	<tr><th>提交时间</th><td>${(feedback.createTime?string("yyyy-MM-dd HH:mm:ss"))!}</td></tr>
	<tr><th>回复</th><td>${feedback.reply!}</td></tr>
	<tr><th>回复时间</th><td>${(feedback.replyTime?string("yyyy-MM-dd HH:mm:ss"))!}</td></tr>
</table>
<#if !feedback.reply?has_content>
<form action="${rc.contextPath}/backend/manage/user/feedback/reply" method="post">
	<input type="hidden" name="id" value="${feedback.ID?c}">
	<p><textarea name="replyContent" rows="5" cols="60" required></textarea></p>
	<p><button type="submit">回复</button></p>
</form>
</#if>
<#else>
<p>反馈不存在。</p>
</#if>
</@f.page>
