/*
 * Tests an owner's app pages and an app's timestamp records. A second owner in each test shows
 * that the pages and downloads refuse someone else's app. The first test creates and edits an app.
 * The other two tests call issue, which sets the fields owner, app and tsr, so issue must run
 * before those fields are read. issue approves the app and sets its quota as a system admin, then
 * makes one create, one verify and one retrieve call through api; the later tests count three log
 * entries and one timestamp.
 */
package cn.com.ixvolio.tsmp.controller.frontend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.spongycastle.tsp.TimeStampRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** An owner's apps and their timestamps (log, statistics, list, downloads). */
public class UserAppControllerTest extends TsmpTestSupport {

	/**
	 * Posts as the given session and returns the data array of the JSON reply; the other owner
	 * gets an empty array.
	 */
	private List<?> list(String url, MockHttpSession session) throws Exception {
		return (List<?>) json(post(url).session(session)).get("data");
	}

	@Test
	public void ownerCreatesAndUpdatesAnAppThatAnotherOwnerCannotSee() throws Exception {
		MockHttpSession owner = owner(unique("owner"));
		page(owner, "/user/app/create", "frontend/user/app/create_app");
		// A blank name still redirects to the app list, and the init count of 1 below shows it
		// created nothing.
		assertEquals("/user/app/all", outcome(post("/user/app/create").session(owner).param("name", " ")));
		String name = unique("应用");
		assertEquals("/user/app/all", outcome(post("/user/app/create").session(owner).param("name", name).param("contactName", "王五")));
		assertTrue(page(owner, "/user/app/all", "frontend/user/app/all_apps").contains(name));
		List<?> apps = (List<?>) json(post("/user/app/init").session(owner)).get("DATA");
		assertEquals(1, apps.size());
		String base = "/user/app/" + ((Map<?, ?>) apps.get(0)).get("id");
		// The model's app supplies the appKey that the detail page must show.
		AppVO app = (AppVO) perform(get(base + "/detail").session(owner)).getModelAndView().getModel().get("app");
		assertTrue(page(owner, base + "/detail", "frontend/user/app/app_detail").contains(app.getAppKey()));

		assertEquals(base + "/detail", outcome(post(base + "/info/update").session(owner).param("name", name).param("description", "存证服务")));
		assertEquals(base + "/detail", outcome(post(base + "/contact/update").session(owner).param("name", "赵六").param("phone", "13900000002")));
		String html = page(owner, base + "/detail", "frontend/user/app/app_detail");
		assertTrue(html.contains("存证服务"));
		assertTrue(html.contains("13900000002"));

		MockHttpSession other = owner(unique("other"));
		// The other owner gets no app in the model and an error page, and its two update posts
		// below leave the name and phone unchanged.
		assertNull(perform(get(base + "/detail").session(other)).getModelAndView().getModel().get("app"));
		assertTrue(page(other, base + "/detail", "frontend/user/app/app_detail").contains("应用不存在或无权访问"));
		perform(post(base + "/info/update").session(other).param("name", "被改名").param("description", "被改"));
		perform(post(base + "/contact/update").session(other).param("name", "被改").param("phone", "10000000000"));
		html = page(owner, base + "/detail", "frontend/user/app/app_detail");
		assertFalse(html.contains("被改"));
		assertTrue(html.contains("13900000002"));
	}

	/**
	 * JUnit creates a new instance for each test, so these fields start fresh in each test and
	 * hash differs between tests.
	 */
	private MockHttpSession owner;
	private AppVO app;
	/**
	 * The SHA-256 hex of a unique string, sent as the digest and compared with the lists and the
	 * downloaded request.
	 */
	private String hash = DigestUtils.sha256Hex(unique("file"));
	private String tsr;

	/** An approved app of a new owner, with a timestamp issued, verified and retrieved through the API. */
	private String issue() throws Exception {
		owner = owner(unique("owner"));
		app = createApp(owner, unique("应用"));
		MockHttpSession sys = systemAdmin();
		// Approval and the quota of 5 with rate limit 10 are set before any API call is made.
		perform(post("/backend/manage/app/" + app.getID() + "/audit").session(sys).param("action", "approve"));
		perform(post("/backend/manage/app/" + app.getID() + "/parameter").session(sys).param("totalQuantity", "5").param("rateLimit", "10"));
		// The create reply nests the base64 token under timestamp.timestamp; it is kept to verify
		// and to compare with the download.
		tsr = (String) ((Map<?, ?>) api("create", app, "hash", hash, "algo", "sha256", "target", "合同").get("timestamp")).get("timestamp");
		assertEquals(0, api("verify", app, "timestamp", tsr).get("ret"));
		assertEquals(0, api("retrieve", app, "hash", hash).get("ret"));
		return "/user/app/" + app.getID();
	}

	@Test
	public void ownerFollowsTheTimestampsOfAnApp() throws Exception {
		String base = issue();
		page(owner, base + "/timestamp/log", "frontend/user/app/timestamp_log");
		List<?> logs = list(base + "/timestamp/log", owner);
		// One log entry for each of the three calls in issue.
		assertEquals(3, logs.size());
		assertEquals(hash, ((Map<?, ?>) logs.get(0)).get("hash"));

		assertTrue(page(owner, base + "/statistics", "frontend/user/app/app_statistics").contains(app.getName()));
		String today = LocalDate.now().toString();
		Map<String, Object> stats = json(post(base + "/statistics").session(owner).param("start", today).param("end", today));
		// Statistics for a range of today alone count one issue, one verify and one download.
		assertEquals(1, ((Map<?, ?>) stats.get("签发时间戳")).get(today));
		assertEquals(1, ((Map<?, ?>) stats.get("验证时间戳")).get(today));
		assertEquals(1, ((Map<?, ?>) stats.get("下载时间戳")).get(today));

		page(owner, base + "/timestamp/list", "frontend/user/app/timestamp_list");
		List<?> timestamps = list(base + "/timestamp/list", owner);
		assertEquals(1, timestamps.size());
		assertEquals(hash, ((Map<?, ?>) timestamps.get(0)).get("hash"));

		MockHttpSession other = owner(unique("other"));
		// The other owner gets an error page and empty lists for this app.
		assertTrue(page(other, base + "/timestamp/log", "frontend/user/app/timestamp_log").contains("非法操作"));
		assertEquals(0, list(base + "/timestamp/log", other).size());
		assertEquals(0, list(base + "/timestamp/list", other).size());
	}

	@Test
	public void ownerDownloadsTheTimestampAndItsRequest() throws Exception {
		String base = issue();
		page(owner, base + "/timestamp/list", "frontend/user/app/timestamp_list");
		String id = ((Map<?, ?>) list(base + "/timestamp/list", owner).get(0)).get("id").toString();
		MockHttpServletResponse tsrFile = perform(get("/user/app/timestamp/download").session(owner).param("id", id)).getResponse();
		// The file name is built from the target given at creation with a .tsr suffix, and the
		// bytes equal the base64-decoded token.
		assertTrue(tsrFile.getHeader("Content-Disposition").endsWith("合同.tsr"));
		byte[] der = Base64.getDecoder().decode(tsr);
		assertArrayEquals(der, tsrFile.getContentAsByteArray());
		MockHttpServletResponse tsqFile = perform(get("/user/app/timestampreq/download").session(owner).param("id", id)).getResponse();
		assertTrue(tsqFile.getHeader("Content-Disposition").endsWith("合同.tsq"));
		// The downloaded .tsq is parsed as a timestamp request, and its message imprint digest in
		// hex equals the hash that was sent.
		assertEquals(hash, Hex.encodeHexString(new TimeStampRequest(tsqFile.getContentAsByteArray()).getMessageImprintDigest()));

		// only the app's owner downloads them
		MockHttpSession other = owner(unique("other"));
		// All three routes, including the open download, return STATUS false as JSON to the other
		// owner and redirect to the login page when there is no session.
		for (String url : new String[] { "/user/open/timestamp/download", "/user/app/timestamp/download", "/user/app/timestampreq/download" }) {
			assertEquals(false, json(get(url).session(other).param("id", id)).get("STATUS"));
			assertTrue(outcome(get(url).param("id", id)).startsWith("/login/frontend/index"));
		}
	}
}
