<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="找回密码" entrance="frontend">
<p class="msg">密码已重置，新密码为：<b>${randomPassword!}</b></p>
<p>新密码只显示这一次，请牢记，登录后请立即修改密码。</p>
<p><a href="${rc.contextPath}/login/frontend/index">去登录</a></p>
</@f.page>
