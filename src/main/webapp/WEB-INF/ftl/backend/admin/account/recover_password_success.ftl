<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="找回密码成功" entrance="backend">
<p>您的新密码为：<b>${randomPassword!}</b></p>
<p>请牢记该密码，登录后尽快修改。</p>
<p><a href="${rc.contextPath}/login/backend/index">去登录</a></p>
</@f.page>
