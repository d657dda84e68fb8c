<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="创建应用" entrance="frontend">
<form action="${rc.contextPath}/user/app/create" method="post" enctype="multipart/form-data">
	<h2>应用信息</h2>
	<p><label>应用名称</label><input name="name" required></p>
	<p><label>网址</label><input name="url"></p>
	<p><label>简介</label><textarea name="description" rows="4" cols="50"></textarea></p>
	<p><label>图标</label><input type="file" name="logo" accept="image/*"></p>
	<p><label>企业名称</label><input name="enterpriseName"></p>
	<p><label>统一社会信用代码</label><input name="uscCode"></p>
	<h2>联系人</h2>
	<p><label>姓名</label><input name="contactName"></p>
	<p><label>电话</label><input name="contactPhone"></p>
	<p><label>邮箱</label><input type="email" name="contactEmail"></p>
	<p><label>地址</label><input name="contactAddress" size="50"></p>
	<p><button type="submit">创建</button> 创建后需等待管理员审核。</p>
</form>
</@f.page>
