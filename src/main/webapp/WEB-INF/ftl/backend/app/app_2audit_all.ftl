<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="待审核应用" entrance="backend">
<table id="apps"></table>
<script>
tsmp.list("apps", "${rc.contextPath}/backend/manage/app/2audit", [
	{ title: "名称", data: "name" },
	{ title: "企业名称", data: "enterpriseName" },
	{ title: "统一社会信用代码", data: "uscCode" },
	{ title: "网址", data: "url" },
	{ title: "操作", render: function (row) { return "<a href='${rc.contextPath}/backend/manage/app/" + row.id + "/detail?action=audit'>审核</a>"; } }
]);
</script>
</@f.page>
