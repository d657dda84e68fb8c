<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="所有用户" entrance="backend">
<table id="users"></table>
<script>
var statuses = ["待审核", "正常", "驳回", "冻结"];
function processForm(id, action, label) {
	return "<form method='post' action='${rc.contextPath}/backend/manage/user/" + id + "/process'><input type='hidden' name='action' value='"
		+ action + "'><button type='submit'>" + label + "</button></form>";
}
tsmp.list("users", "${rc.contextPath}/backend/manage/user/all", [
	{ title: "账号", data: "account" },
	{ title: "姓名", data: "name" },
	{ title: "电话", data: "phone" },
	{ title: "邮箱", data: "email" },
	{ title: "状态", render: function (row) { return statuses[row.status] || ""; } },
	{ title: "操作", render: function (row) {
		return row.status === 1 ? processForm(row.id, "freeze", "冻结") : row.status === 3 ? processForm(row.id, "unfreeze", "解冻") : "";
	} }
]);
</script>
</@f.page>
