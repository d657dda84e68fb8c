<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="系统管理员详情" entrance="backend">
<#if admin??>
<p>账号：${admin.account!}</p>
<form action="${rc.contextPath}/backend/admin/system/${admin.ID?c}/update" method="post">
	<p><label>姓名</label><input name="name" value="${admin.name!}"></p>
	<p><label>电话</label><input name="phone" value="${admin.phone!}"></p>
	<p><label>邮箱</label><input type="email" name="email" value="${admin.email!}"></p>
	<p><label>角色</label><select name="role">
		<#list {"16": "系统管理员", "8": "审计管理员", "24": "系统兼审计管理员"} as v, label>
		<option value="${v}"<#if (admin.role?c)! == v> selected</#if>>${label}</option>
		</#list>
	</select></p>
	<p><label>状态</label><select name="status">
		<#list ["待审核", "正常", "驳回", "冻结"] as label>
		<option value="${label?index}"<#if (admin.status!-1) == label?index> selected</#if>>${label}</option>
		</#list>
	</select></p>
	<p><button type="submit">保存</button></p>
</form>
<form action="${rc.contextPath}/backend/admin/system/${admin.ID?c}/delete" method="post" onsubmit="return confirm('确定删除该管理员？');">
	<p><button type="submit">删除管理员</button></p>
</form>
<#else>
<p>管理员不存在。</p>
</#if>
<p><a href="${rc.contextPath}/backend/admin/system/all">返回列表</a></p>
</@f.page>
