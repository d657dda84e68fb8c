<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="用户协议" entrance="frontend">
<#if userAgreement?has_content>
<div style="white-space: pre-wrap">${userAgreement}</div>
<#else>
<p>暂无用户协议。</p>
</#if>
</@f.page>
