<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="轮播图片" entrance="backend">
<p><a href="${rc.contextPath}/backend/system/setup/carousel/add">添加轮播图片</a></p>
<#list (carousel.carousel)![] as c>
<form action="${rc.contextPath}/backend/system/setup/carousel/process" method="post" enctype="multipart/form-data">
	<p><img src="${rc.contextPath}/img/carousel/${c.name!}" alt="${c.name!}" height="120"><#if (c.active!"") == "yes"> 首屏</#if></p>
	<input type="hidden" name="target" value="${c.name!}">
	<p><label>链接</label><input name="url" value="${c.url!}"></p>
	<p><label>替换图片</label><input type="file" name="image" accept="image/*" required></p>
	<p><button type="submit" name="action" value="update">更新图片和链接</button>
	<button type="submit" name="action" value="active" formnovalidate>设为首屏</button>
	<button type="submit" name="action" value="delete" formnovalidate onclick="return confirm('确定删除该图片？');">删除</button></p>
</form>
<#else>
<p>暂无轮播图片。</p>
</#list>
</@f.page>
