<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="磁盘已满" entrance="frontend">
<p class="msg error">服务器磁盘空间已超过设定的阀值，磁盘已满，暂时拒绝登录！请联系管理员清理磁盘后再试。</p>
<p><a href="${rc.contextPath}/index">返回首页</a></p>
</@f.page>
