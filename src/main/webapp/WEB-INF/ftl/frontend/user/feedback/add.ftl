<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="提交反馈" entrance="frontend">
<form action="${rc.contextPath}/user/account/feedback/add" method="post">
	<p><label>标题</label><input name="title" size="50" required></p>
	<p><label>内容</label><textarea name="content" rows="8" cols="60" required></textarea></p>
	<p><button type="submit">提交</button></p>
</form>
</@f.page>
