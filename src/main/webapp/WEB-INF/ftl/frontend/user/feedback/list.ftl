<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="我的反馈" entrance="frontend">
<table id="feedbacks"></table>
<script>
tsmp.list("feedbacks", "${rc.contextPath}/user/account/feedback/list", [
	{title: "标题", data: "title"},
	{title: "提交时间", render: function (row) { return tsmp.date(row.createTime); }},
	{title: "状态", render: function (row) { return row.status === 1 ? "已回复" : "未回复"; }},
	{title: "操作", render: function (row) { return "<a href='" + tsmp.ctx() + "/user/account/feedback/" + row.id + "/detail'>详情</a>"; }}
]);
</script>
</@f.page>
