<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="添加轮播图片" entrance="backend">
<form action="${rc.contextPath}/backend/system/setup/carousel/add" method="post" enctype="multipart/form-data">
	<p><label>图片</label><input type="file" name="image" accept="image/*" required></p>
	<p><label>链接</label><input name="url"></p>
	<p><button type="submit">添加</button></p>
</form>
</@f.page>
