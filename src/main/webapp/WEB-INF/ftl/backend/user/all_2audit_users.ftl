<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="待审核用户" entrance="backend">
<table id="users"></table>
<script>
function auditForm(id, action, label, withReason) {
	return "<form method='post' action='${rc.contextPath}/backend/manage/user/" + id + "/audit'><input type='hidden' name='action' value='" + action + "'>"
		+ (withReason ? "<input name='target' placeholder='驳回原因'> " : "") + "<button type='submit'>" + label + "</button></form>";
}
tsmp.list("users", "${rc.contextPath}/backend/manage/user/2audit", [
	{ title: "账号", data: "account" },
	{ title: "姓名", data: "name" },
	{ title: "电话", data: "phone" },
	{ title: "邮箱", data: "email" },
	{ title: "注册时间", render: function (row) { return tsmp.date(row.createTime); } },
	{ title: "操作", render: function (row) { return auditForm(row.id, "approve", "通过") + auditForm(row.id, "reject", "驳回", true); } }
]);
</script>
</@f.page>
