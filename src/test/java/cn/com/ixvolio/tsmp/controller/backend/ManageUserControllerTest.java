/*
 * Tests owner management from the backend. A super admin audits new registrations and answers
 * feedback, and a system admin freezes and unfreezes an owner. Each change is checked in the lists
 * that rows returns and in what the owner can then do. A login that works shows access, and a
 * login attempt sent back to the login index shows refusal. All owners here use the password
 * owner123.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Owners audited, frozen and unfrozen, and the owners' feedback answered. */
public class ManageUserControllerTest extends TsmpTestSupport {

	private static final String USER = "/backend/manage/user/";

	/**
	 * Takes the first row of the full user list for the account; it throws when nothing matches,
	 * so it is only called for accounts that were just created.
	 */
	private Map<?, ?> user(MockHttpSession admin, String account) throws Exception {
		return (Map<?, ?>) rows(admin, USER + "all", account).get(0);
	}

	/**
	 * Uses a fresh session and fetches the captcha on that same session before posting, then
	 * returns where the post leads; rejected and frozen owners both end at the login index.
	 */
	private String loginOutcome(String account) throws Exception {
		MockHttpSession s = new MockHttpSession();
		return outcome(post("/login/frontend/submit").session(s).param("account", account).param("password", "owner123")
				.param("captchaCode", captcha(s)));
	}

	/**
	 * Registration is posted without a session, and the account then shows up in the 2audit list
	 * until an admin acts on it.
	 */
	private String register() throws Exception {
		String account = unique("owner");
		perform(post("/user/register").param("account", account).param("password", "owner123").param("name", "所有者"));
		return account;
	}

	@Test
	public void approvesAndRejectsRegisteredOwners() throws Exception {
		MockHttpSession admin = superAdmin();
		String approved = register(), rejected = register();
		assertTrue(page(admin, USER + "2audit", "backend/user/all_2audit_users").contains("待审核用户"));
		// The id is taken from the 2audit list, so the account must still be waiting for audit.
		Object id = ((Map<?, ?>) rows(admin, USER + "2audit", approved).get(0)).get("id");
		assertEquals(USER + "2audit", outcome(post(USER + id + "/audit").session(admin).param("action", "approve")));
		// After approval the account no longer appears in the 2audit list.
		assertEquals(0, rows(admin, USER + "2audit", approved).size());
		login("frontend", approved, "owner123");

		Object other = user(admin, rejected).get("id");
		// A rejection carries its reason in the target parameter; the row then has status 2 and
		// that reason.
		perform(post(USER + other + "/audit").session(admin).param("action", "reject").param("target", "资料不全"));
		Map<?, ?> row = user(admin, rejected);
		assertEquals(2, row.get("status"));
		assertEquals("资料不全", row.get("reason"));
		assertEquals("/login/frontend/index", loginOutcome(rejected));
	}

	@Test
	public void aFrozenOwnerCannotLogInUntilUnfrozen() throws Exception {
		String account = unique("owner");
		owner(account);
		MockHttpSession sys = systemAdmin();
		assertTrue(page(sys, USER + "all", "backend/user/all_users").contains("所有用户"));
		Object id = user(sys, account).get("id");
		// Freezing redirects to the full list and sets status 3, which blocks the owner's login.
		assertEquals(USER + "all", outcome(post(USER + id + "/process").session(sys).param("action", "freeze")));
		assertEquals(3, user(sys, account).get("status"));
		assertEquals("/login/frontend/index", loginOutcome(account));
		perform(post(USER + id + "/process").session(sys).param("action", "unfreeze"));
		// After unfreezing, the same owner can log in again.
		login("frontend", account, "owner123");
	}

	@Test
	public void answersAnOwnersFeedbackButNotWithAnEmptyReply() throws Exception {
		String title = unique("反馈");
		perform(post("/user/account/feedback/add").session(owner(unique("owner"))).param("title", title).param("content", "无法下载"));
		MockHttpSession admin = superAdmin();
		assertTrue(page(admin, USER + "feedback/noreply/list", "backend/user/feedback_reply_list").contains("未回复反馈"));
		// Feedback list 2 holds the unanswered items, and its row gives the id for the detail page
		// and the reply.
		String id = String.valueOf(((Map<?, ?>) rows(admin, USER + "feedback/list/2", title).get(0)).get("id"));
		String detail = USER + "feedback/" + id + "/detail";
		assertTrue(page(admin, detail, "backend/user/feedback_detail").contains("无法下载"));

		// A blank reply is refused with code 1 and a redirect to the unanswered list, and the item
		// stays in list 2.
		MvcResult empty = perform(post(USER + "feedback/reply").session(admin).param("id", id).param("replyContent", " "));
		assertEquals(USER + "feedback/noreply/list", empty.getResponse().getRedirectedUrl());
		assertEquals(1, ((Prompt) empty.getFlashMap().get("messenger")).getCode());
		assertEquals(1, rows(admin, USER + "feedback/list/2", title).size());

		perform(post(USER + "feedback/reply").session(admin).param("id", id).param("replyContent", "已修复"));
		// A real reply moves the item from list 2 to list 1, and the detail page shows the reply.
		assertEquals(0, rows(admin, USER + "feedback/list/2", title).size());
		assertEquals(1, rows(admin, USER + "feedback/list/1", title).size());
		assertTrue(page(admin, USER + "feedback/reply/list", "backend/user/feedback_reply_list").contains("已回复反馈"));
		assertTrue(page(admin, detail, "backend/user/feedback_detail").contains("已修复"));
	}
}
