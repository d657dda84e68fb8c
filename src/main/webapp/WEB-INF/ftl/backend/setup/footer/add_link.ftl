<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign module = (page.module)!"site">
<@f.page title=(page.title)!"添加链接" entrance="backend">
<form action="${rc.contextPath}/backend/system/setup/links/${module}/add" method="post">
	<p><label>${(page.label1)!"名称"}</label><input name="name" required></p>
	<p><label>${(page.label2)!"链接Url"}</label><input name="url" placeholder="http://" required></p>
	<p><button type="submit">添加</button></p>
</form>
<p><a href="${rc.contextPath}/backend/system/setup/links/${module}/all">返回列表</a></p>
</@f.page>
