/*
 * Drives the login controller through MockMvc at both entrances, the frontend one for app owners
 * and the backend one for admins. It checks where each successful login redirects, which error
 * each refusal shows and how it carries it, and that logging out sends the same session back to
 * the login page. Each submit posts the captcha read from the very session it is sent with, so the
 * session has to exist before the captcha is read. The disk test sets a threshold of 1 and puts it
 * back to 100 in a finally block, because while it stays at 1 ordinary logins are refused.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.DiskVO;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Log in and out at the front and back end (captcha, redirect_uri, the disk-full refusal). */
public class LoginControllerTest extends TsmpTestSupport {

	/**
	 * Posts to /login/{entrance}/submit on the given session, so the captcha checked is the one
	 * stored in that session; the tests pass "frontend" or "backend" as entrance.
	 */
	private MvcResult submit(String entrance, MockHttpSession session, String account, String password, String captcha,
			String redirect) throws Exception {
		return perform(post("/login/" + entrance + "/submit").session(session).param("account", account)
				.param("password", password).param("captchaCode", captcha).param("redirect_uri", redirect));
	}

	/**
	 * Overload for a correct captcha: a fresh session is made, its captcha read and submitted, and
	 * the session dropped, so callers only see the redirect and flash map.
	 */
	private MvcResult submit(String entrance, String account, String password, String redirect) throws Exception {
		MockHttpSession session = new MockHttpSession();
		return submit(entrance, session, account, password, captcha(session), redirect);
	}

	@Test
	public void ownerAndAdminLogInAndOut() throws Exception {
		String account = unique("login");
		owner(account);
		assertTrue(page(new MockHttpSession(), "/login/frontend/index", "frontend/login/login").contains("用户登录"));
		MockHttpSession session = new MockHttpSession();
		// A successful owner login with an empty redirect_uri lands on /user/welcome.
		assertEquals("/user/welcome", submit("frontend", session, account, "owner123", captcha(session), "").getResponse().getRedirectedUrl());
		assertTrue(page(session, "/user/welcome", "frontend/user/welcome").contains(account));
		assertEquals("/login/frontend/index", outcome(get("/login/frontend/logout").session(session)));
		// startsWith, not equals, because a refused page may append a redirect_uri query to the
		// login URL.
		assertTrue(outcome(get("/user/welcome").session(session)).startsWith("/login/frontend/index"));

		assertTrue(page(new MockHttpSession(), "/login/backend/index", "backend/login/login").contains("管理员登录"));
		MockHttpSession admin = superAdmin();
		assertEquals(200, perform(get("/backend/admin/welcome").session(admin)).getResponse().getStatus());
		assertEquals("/login/backend/index", outcome(get("/login/backend/logout").session(admin)));
		assertTrue(outcome(get("/backend/admin/welcome").session(admin)).startsWith("/login/backend/index"));
	}

	@Test
	public void refusesAWrongCaptchaAWrongPasswordAndAnAccountWaitingForAudit() throws Exception {
		String account = unique("login");
		owner(account);
		MockHttpSession session = new MockHttpSession();
		// Appending "x" spoils the captcha; this refusal re-renders the login view with the error
		// in the model instead of redirecting, and sets no user_session.
		MvcResult r = submit("frontend", session, account, "owner123", captcha(session) + "x", "");
		assertEquals("frontend/login/login", r.getModelAndView().getViewName());
		assertEquals("验证码错误！", r.getModelAndView().getModel().get("error"));
		assertNull(session.getAttribute("user_session"));

		// Unlike a wrong captcha, a wrong password redirects to the login page and carries the
		// error in the flash map.
		r = submit("frontend", account, "wrong123", "");
		assertEquals("/login/frontend/index", r.getResponse().getRedirectedUrl());
		assertEquals("账号或密码错误！", r.getFlashMap().get("error"));
		assertEquals("/login/backend/index", submit("backend", "admin", "wrong123", "").getResponse().getRedirectedUrl());

		String waiting = unique("waiting");
		// A freshly registered account has not been audited yet, so its correct password still
		// gets the waiting-for-audit error.
		perform(post("/user/register").param("account", waiting).param("password", "owner123"));
		r = submit("frontend", waiting, "owner123", "");
		assertEquals("/login/frontend/index", r.getResponse().getRedirectedUrl());
		assertEquals("账号审核中，请在审核通过后登录！", r.getFlashMap().get("error"));
	}

	@Test
	public void followsOnlyALocalRedirectUri() throws Exception {
		String account = unique("login");
		owner(account);
		// A local path is followed, while an absolute URL and a protocol-relative "//host" URL
		// both fall back to /user/welcome.
		assertEquals("/user/app/all", submit("frontend", account, "owner123", "/user/app/all").getResponse().getRedirectedUrl());
		assertEquals("/user/welcome", submit("frontend", account, "owner123", "http://evil.example.com/x").getResponse().getRedirectedUrl());
		assertEquals("/user/welcome", submit("frontend", account, "owner123", "//evil.example.com/x").getResponse().getRedirectedUrl());
	}

	@Test
	public void refusesLoginWhileTheDiskIsPastItsThresholdExceptForAnAuditAdmin() throws Exception {
		String account = unique("login");
		owner(account);
		String auditor = unique("audit");
		// The admin created with 8 is the one the test expects to get past the disk refusal.
		newSystemAdmin(auditor, 8);
		MockHttpSession admin = superAdmin();
		// The current disk setting is read so its key can be sent back on the update; a null key
		// is sent as an empty string.
		DiskVO disk = (DiskVO) perform(get("/backend/system/setup/disk").session(admin)).getModelAndView().getModel().get("disk");
		try {
			// Threshold 1 on path "/" is what the following asserts treat as past the threshold;
			// ret 0 means the setting was stored.
			assertEquals(0, json(post("/backend/system/setup/disk").session(admin).param("key", disk.getKey() == null ? "" : disk.getKey())
					.param("path", "/").param("threshold", "1")).get("ret"));
			MockHttpSession session = new MockHttpSession();
			MvcResult r = submit("frontend", session, account, "owner123", captcha(session), "");
			// The refusal renders a view named after the disk-full message, writes that message to
			// the body and leaves no user_session.
			assertEquals("磁盘已满", r.getModelAndView().getViewName());
			assertTrue(r.getResponse().getContentAsString(StandardCharsets.UTF_8).contains("磁盘已满"));
			assertNull(session.getAttribute("user_session"));
			// The built-in admin account is refused in the same way at the backend entrance.
			assertEquals("磁盘已满", submit("backend", "admin", "admin123", "").getModelAndView().getViewName());
			// The auditor's login still yields a session.
			assertNotNull(login("backend", auditor, "sys12345"));
		} finally {
			// Runs even when an assert above fails, putting the threshold back to 100 under the
			// key "disk_config".
			json(post("/backend/system/setup/disk").session(admin).param("key", "disk_config").param("path", "/").param("threshold", "100"));
		}
	}
}
