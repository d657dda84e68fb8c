/*
 * Covers the apps a system admin audits and configures, and the narrower view of an app admin
 * limited to its allocated apps. Results are read back three ways: the status column of the app
 * list, the quota reported by the app API's statistics call, and today's value in the back-office
 * statistics series. The scope test gives two approved apps one timestamp call each, then checks
 * that every page and change for the app outside the scope is refused or ignored, whether it is
 * reached by the scope path or by the system admin's path.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Apps in the system admin's hands, and in an app admin's scope. */
public class ManageAppControllerTest extends TsmpTestSupport {

	private static final String MANAGE = "/backend/manage/app/";

	/**
	 * Reads the status of the first listed app whose name matches.
	 */
	private Object status(MockHttpSession sys, String name) throws Exception {
		return ((Map<?, ?>) rows(sys, MANAGE + "all", name).get(0)).get("status");
	}

	private Object quota(AppVO app) throws Exception {
		// Asks the app API for statistics and reads the total quantity, which is the quota set in
		// the back office.
		return ((Map<?, ?>) api("statistics", app).get("statistics")).get("total_quantity");
	}

	private Object issuedToday(MockHttpSession s, String url) throws Exception {
		String today = LocalDate.now().toString();
		// Reads today's count from the series keyed "签发时间戳"; start and end are both today.
		return ((Map<?, ?>) json(post(url).session(s).param("start", today).param("end", today)).get("签发时间戳")).get(today);
	}

	@Test
	public void auditsAnAppAndSetsItsQuota() throws Exception {
		String name = unique("待审应用");
		// A new app from a new owner starts in the waiting-for-audit list.
		AppVO app = createApp(owner(unique("owner")), name);
		MockHttpSession sys = systemAdmin();
		String base = MANAGE + app.getID();
		assertTrue(page(sys, MANAGE + "2audit", "backend/app/app_2audit_all").contains("待审核应用"));
		assertEquals(1, rows(sys, MANAGE + "2audit", name).size());
		assertTrue(page(sys, base + "/detail?action=audit", "backend/app/app_detail").contains(name));
		// Approving redirects to the waiting list and removes the app from it.
		assertEquals(MANAGE + "2audit", outcome(post(base + "/audit").session(sys).param("action", "approve")));
		assertEquals(0, rows(sys, MANAGE + "2audit", name).size());
		assertTrue(page(sys, MANAGE + "all", "backend/app/app_all").contains("所有应用"));
		// After approval the listed status is 1.
		assertEquals(1, status(sys, name));
		// Sets quota 3 and rate limit 9; the detail then shows "0 / 3", used against total.
		assertEquals(base + "/detail", outcome(post(base + "/parameter").session(sys).param("totalQuantity", "3").param("rateLimit", "9")));
		assertTrue(page(sys, base + "/detail", "backend/app/app_detail").contains("0 / 3"));

		// Freezing sets status 3, and the frozen app's statistics call through the API returns ret
		// 1003.
		assertEquals(MANAGE + "all", outcome(post(base + "/audit").session(sys).param("action", "freeze")));
		assertEquals(3, status(sys, name));
		assertEquals(1003, api("statistics", app).get("ret"));
		// Rejecting with a reason in target sets status 2, and the reason appears on the detail
		// page.
		outcome(post(base + "/audit").session(sys).param("action", "reject").param("target", "资料不全"));
		assertEquals(2, status(sys, name));
		assertTrue(page(sys, base + "/detail", "backend/app/app_detail").contains("资料不全"));
	}

	@Test
	public void showsTheStatisticsAndLogOfAnAppThatMadeCalls() throws Exception {
		AppVO app = approvedApp(5);
		String hash = DigestUtils.sha256Hex(unique("file")), base = MANAGE + app.getID() + "/timestamp/";
		api("create", app, "hash", hash, "algo", "sha256");
		MockHttpSession sys = systemAdmin();
		assertTrue(page(sys, base + "statistics", "backend/app/app_statistics").contains(app.getName()));
		// The one create call above counts as one timestamp issued today.
		assertEquals(1, issuedToday(sys, base + "statistics"));
		assertTrue(page(sys, base + "log", "backend/app/app_timestamp_log").contains("应用ID：" + app.getID()));
		List<?> logs = rows(sys, base + "log", "");
		// The app's log holds exactly that call, under its hash.
		assertEquals(1, logs.size());
		assertEquals(hash, ((Map<?, ?>) logs.get(0)).get("hash"));
	}

	@Test
	public void anAppAdminWorksOnlyOnTheAppsInItsScope() throws Exception {
		// Both apps are approved with quota 5 and make one call each, so either app would show a
		// count if its data leaked.
		AppVO in = approvedApp(5), out = approvedApp(5);
		api("create", in, "hash", DigestUtils.sha256Hex(unique("in")), "algo", "sha256");
		api("create", out, "hash", DigestUtils.sha256Hex(unique("out")), "algo", "sha256");
		String account = unique("appadmin");
		perform(post("/backend/admin/app/add").session(systemAdmin()).param("account", account).param("password", "app12345")
				.param("apps", String.valueOf(in.getID())));
		MockHttpSession a = login("backend", account, "app12345");
		// Paths for the scope list, the app in scope and the app outside it.
		String scope = MANAGE + "scope", mine = scope + "/" + in.getID(), other = scope + "/" + out.getID();

		assertTrue(page(a, scope, "backend/app/app_scope_all").contains("我管理的应用"));
		assertEquals(in.getID(), ((Map<?, ?>) rows(a, scope, "").get(0)).get("id"));
		assertEquals(1, rows(a, scope, "").size());
		assertTrue(page(a, mine + "/detail", "backend/app/app_scope_detail").contains(in.getName()));
		// The app admin can set the quota of its own app, and the API then reports 7.
		assertEquals(mine + "/detail", outcome(post(mine + "/parameter").session(a).param("totalQuantity", "7").param("rateLimit", "9")));
		assertEquals(7, quota(in));
		assertTrue(page(a, mine + "/timestamp/statistics", "backend/app/app_statistics").contains(in.getName()));
		assertEquals(1, issuedToday(a, mine + "/timestamp/statistics"));
		assertTrue(page(a, mine + "/timestamp/log", "backend/app/app_timestamp_log").contains("应用ID：" + in.getID()));
		assertEquals(1, rows(a, mine + "/timestamp/log", "").size());

		// The app outside the scope shows "非法操作" and a count of 0.
		assertTrue(page(a, other + "/detail", "backend/app/app_scope_detail").contains("非法操作"));
		assertEquals(0, issuedToday(a, other + "/timestamp/statistics"));
		// A quota change for the app outside the scope is ignored, so it keeps quota 5.
		outcome(post(other + "/parameter").session(a).param("totalQuantity", "99").param("rateLimit", "9"));
		assertEquals(5, quota(out));
		// The system admin's statistics path for that app is refused in the same way.
		String outside = MANAGE + out.getID() + "/timestamp/statistics";
		assertTrue(page(a, outside, "backend/app/app_statistics").contains("非法操作"));
		assertEquals(0, issuedToday(a, outside));
		// a refused page leaves no message on the next request
		assertTrue(outcome(get(MANAGE + "all").session(a)).endsWith("p=ip16"));
		assertNull(perform(get("/backend/admin/account/password/recover")).getRequest().getAttribute("message"));
		// The log of the app outside the scope is refused and lists no rows.
		perform(get(other + "/timestamp/log").session(a));
		assertEquals(0, rows(a, other + "/timestamp/log", "").size());
	}
}
