<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="我管理的应用" entrance="backend">
<table id="apps"></table>
<script>
var statuses = ["待审核", "正常", "驳回", "冻结"];
tsmp.list("apps", "${rc.contextPath}/backend/manage/app/scope", [
	{ title: "名称", data: "name" },
	{ title: "企业名称", data: "enterpriseName" },
	{ title: "状态", render: function (row) { return statuses[row.status] || ""; } },
	{ title: "操作", render: function (row) { return "<a href='${rc.contextPath}/backend/manage/app/scope/" + row.id + "/detail'>详情</a>"; } }
]);
</script>
</@f.page>
