<#ftl output_format="HTML">
<#import "/common/frame.ftl" as f>
<@f.page title="时间戳解析与验证" entrance="frontend">
<p><a href="${rc.contextPath}/open/timestamp/search">时间戳检索</a> <a href="${rc.contextPath}/open/timestamp/tsaDel">已删除时间戳</a></p>
<form id="parse" action="${rc.contextPath}/open/timestamp/parse" method="post" enctype="multipart/form-data">
	<p><label><input type="radio" name="action" value="cp" checked> 粘贴时间戳（Base64）</label></p>
	<p><textarea name="timestampContent" rows="6" cols="80"></textarea></p>
	<p><label><input type="radio" name="action" value="fp"> 上传时间戳文件（.tsr）</label> <input type="file" name="timestampFile" accept=".tsr"></p>
	<p>验证：<label><input type="checkbox" name="vcondition" value="issuer"> 签发机构</label>
		<label><input type="checkbox" name="vcondition" value="source"> 原文件</label> <input type="file" id="sourceFile"> <span id="hashInfo"></span></p>
	<input type="hidden" name="targetFileHash">
	<p><button type="submit">解析</button></p>
</form>
<table id="result"></table>
<script>
document.getElementById("sourceFile").onchange = function () {
	var form = document.getElementById("parse"), info = document.getElementById("hashInfo"), file = this.files[0];
	form.targetFileHash.value = "";
	if (!file) return;
	if (!window.crypto || !crypto.subtle) { info.textContent = "浏览器不支持计算文件摘要（需 HTTPS）"; return; }
	info.textContent = "正在计算摘要…";
	file.arrayBuffer().then(function (buf) { return crypto.subtle.digest("SHA-256", buf); }).then(function (digest) {
		form.targetFileHash.value = Array.from(new Uint8Array(digest)).map(function (b) { return ("0" + b.toString(16)).slice(-2); }).join("");
		info.textContent = "SHA-256：" + form.targetFileHash.value;
	});
};
<#-- 字段 action 遮住了 form.action，因此不用 tsmp.form，按 getAttribute("action") 提交 -->
document.getElementById("parse").onsubmit = function (e) {
	e.preventDefault();
	tsmp.post(this.getAttribute("action"), new FormData(this), showResult);
};
function showResult(resp) {
	var rows = [], t = resp.tsr || {}, match = {"1": "一致", "0": "不一致"};
	if (resp.ret !== 0) rows.push(["错误", resp.error || "解析失败！"]);
	if (resp.tsr) rows.push(["签发时间", t.genTime], ["序列号", t.serial], ["摘要", t.hexImprint], ["签发机构", t.issuer], ["签发机构证书序列号", t.issuerSerial]);
	if (resp.issuerMatch !== undefined) rows.push(["签发机构验证", match[resp.issuerMatch]]);
	if (resp.sourceMatch !== undefined) rows.push(["原文件比对", match[resp.sourceMatch]]);
	document.getElementById("result").innerHTML = rows.map(function (r) { return "<tr><th>" + r[0] + "</th><td>" + tsmp.esc(r[1]) + "</td></tr>"; }).join("");
}
</script>
</@f.page>
