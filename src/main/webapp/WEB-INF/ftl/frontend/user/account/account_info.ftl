<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="账号信息" entrance="frontend">
<#if user??>
<form action="${rc.contextPath}/user/account/info/update" method="post">
	<p><label>账号</label>${user.account!}</p>
	<p><label>注册时间</label>${(user.createTime?string("yyyy-MM-dd HH:mm:ss"))!}</p>
	<p><label>姓名</label><input name="name" value="${user.name!}"></p>
	<p><label>电话</label><input name="phone" value="${user.phone!}"></p>
	<p><label>邮箱</label><input type="email" name="email" value="${user.email!}"></p>
	<p><button type="submit">保存</button></p>
</form>
</#if>
</@f.page>
