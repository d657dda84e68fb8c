<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="账号信息" entrance="backend">
<#if user??>
<p>账号：${user.account!}</p>
<p>注册时间：${(user.createTime?string("yyyy-MM-dd HH:mm:ss"))!}</p>
<form action="${rc.contextPath}/backend/admin/account/info/update" method="post">
	<p><label>姓名</label><input name="name" value="${user.name!}"></p>
	<p><label>电话</label><input name="phone" value="${user.phone!}"></p>
	<p><label>邮箱</label><input type="email" name="email" value="${user.email!}"></p>
	<p><button type="submit">保存</button></p>
</form>
<#else>
<p>账号不存在。</p>
</#if>
</@f.page>
