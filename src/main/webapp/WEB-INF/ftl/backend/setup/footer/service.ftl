<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="服务热线" entrance="backend">
<form id="service" action="${rc.contextPath}/backend/system/setup/service" method="post">
	<p><label>服务电话</label><input name="phone" value="${(service.phone)!}"></p>
	<p><label>工作时间1</label><input name="workingTime1" value="${(service.workingTime1)!}" placeholder="周一至周五 9:00-18:00"></p>
	<p><label>工作时间2</label><input name="workingTime2" value="${(service.workingTime2)!}"></p>
	<p><button type="submit">保存</button></p>
</form>
<script>tsmp.form("service");</script>
</@f.page>
