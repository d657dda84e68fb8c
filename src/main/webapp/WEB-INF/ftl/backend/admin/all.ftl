<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign module = module!"system">
<@f.page title=(module == "app")?then("应用管理员", "系统管理员") entrance="backend">
<p><a href="${rc.contextPath}/backend/admin/${module}/add">添加</a></p>
<table id="admins"></table>
<script>
var roles = { 4: "应用管理员", 8: "审计管理员", 16: "系统管理员", 24: "系统兼审计管理员" }, statuses = ["待审核", "正常", "驳回", "冻结"];
tsmp.list("admins", "${rc.contextPath}/backend/admin/${module}/all", [
	{ title: "账号", data: "account" },
	{ title: "姓名", data: "name" },
	{ title: "电话", data: "phone" },
	{ title: "邮箱", data: "email" },
	{ title: "角色", render: function (row) { return roles[row.role] || row.role; } },
	{ title: "状态", render: function (row) { return statuses[row.status] || ""; } },
	{ title: "操作", render: function (row) { return "<a href='${rc.contextPath}/backend/admin/${module}/" + row.id + "/detail'>详情</a>"; } }
]);
</script>
</@f.page>
