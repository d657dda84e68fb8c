/* TSMP 页面脚本：DataTables 协议的列表（draw, start, length, search[value]）与返回 JSON 的表单 */
var tsmp = {
	ctx: function () {
		return document.body.getAttribute("data-ctx");
	},
	esc: function (v) {
		return v === null || v === undefined ? "" : String(v).replace(/[&<>"]/g, function (c) {
			return { "&": "&amp;", "<": "&lt;", ">": "&gt;", "\"": "&quot;" }[c];
		});
	},
	date: function (v) {
		return v ? new Date(v).toLocaleString() : "";
	},
	post: function (url, body, done) {
		var xhr = new XMLHttpRequest();
		xhr.open("POST", url);
		xhr.onload = function () {
			done(JSON.parse(xhr.responseText));
		};
		xhr.send(body);
	},
	/* 列表：columns 为 [{title: "名称", data: "name"} 或 {title: "操作", render: function (row) {...}}]，extra 返回附加参数 */
	list: function (tableId, url, columns, extra) {
		var table = document.getElementById(tableId), state = { draw: 0, start: 0, length: 10, search: "" };
		var bar = document.createElement("div");
		bar.innerHTML = "<input class='tsmp-search' placeholder='搜索'> <button type='button' class='tsmp-prev'>上一页</button> "
			+ "<button type='button' class='tsmp-next'>下一页</button> <span class='tsmp-info'></span>";
		table.parentNode.insertBefore(bar, table.nextSibling);
		function load() {
			var params = new URLSearchParams();
			state.draw++;
			params.append("draw", state.draw);
			params.append("start", state.start);
			params.append("length", state.length);
			params.append("search[value]", state.search);
			var more = extra ? extra() : {};
			for (var k in more) params.append(k, more[k]);
			tsmp.post(url, params, function (resp) {
				var html = "<tr>" + columns.map(function (c) { return "<th>" + c.title + "</th>"; }).join("") + "</tr>";
				(resp.data || []).forEach(function (row) {
					html += "<tr>" + columns.map(function (c) {
						return "<td>" + (c.render ? c.render(row) : tsmp.esc(row[c.data])) + "</td>";
					}).join("") + "</tr>";
				});
				table.innerHTML = html;
				state.total = resp.recordsTotal;
				bar.querySelector(".tsmp-info").textContent = "共 " + resp.recordsTotal + " 条";
			});
		}
		bar.querySelector(".tsmp-search").onchange = function () { state.search = this.value; state.start = 0; load(); };
		bar.querySelector(".tsmp-prev").onclick = function () { if (state.start > 0) { state.start -= state.length; load(); } };
		bar.querySelector(".tsmp-next").onclick = function () { if (state.start + state.length < state.total) { state.start += state.length; load(); } };
		load();
		return { reload: function () { state.start = 0; load(); } };
	},
	/* 表单以 AJAX 提交，返回 JSON；done 缺省时按 ret 显示结果 */
	form: function (formId, done) {
		var form = document.getElementById(formId);
		form.onsubmit = function (e) {
			e.preventDefault();
			tsmp.post(form.getAttribute("action"), new FormData(form), done || function (resp) {
				var out = form.querySelector(".tsmp-result") || form.appendChild(document.createElement("p"));
				out.className = "tsmp-result msg" + (resp.ret === 0 ? "" : " error");
				out.textContent = resp.ret === 0 ? "保存成功！" : (resp.error || "操作失败！");
			});
		};
	},
	/* 以 POST 调用返回 JSON 的操作（删除、恢复、销毁） */
	action: function (url, done) {
		tsmp.post(url, new URLSearchParams(), done);
	}
};
