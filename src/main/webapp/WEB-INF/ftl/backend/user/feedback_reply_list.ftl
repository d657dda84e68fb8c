<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<#assign status = status!2>
<@f.page title=(status == 1)?then("已回复反馈", "未回复反馈") entrance="backend">
<table id="feedbacks"></table>
<script>
tsmp.list("feedbacks", "${rc.contextPath}/backend/manage/user/feedback/list/${status?c}", [
	{ title: "用户", data: "userName" },
	{ title: "标题", data: "title" },
	{ title: "提交时间", render: function (row) { return tsmp.date(row.createTime); } },
	{ title: "回复时间", render: function (row) { return tsmp.date(row.replyTime); } },
	{ title: "操作", render: function (row) { return "<a href='${rc.contextPath}/backend/manage/user/feedback/" + row.id + "/detail'>详情</a>"; } }
]);
</script>
</@f.page>
