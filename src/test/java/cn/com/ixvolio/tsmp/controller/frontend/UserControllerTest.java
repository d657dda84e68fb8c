/*
 * Covers the owner-facing routes for registration, password recovery by a safety answer, the
 * welcome and account pages, password change and feedback. It also checks that anonymous visitors
 * are refused. Most posts answer with a redirect and a Prompt in the flash map. prompt checks the
 * redirect target and returns that Prompt, whose code is 0 on success and 1 on refusal in the
 * cases here. Owners come from owner with the password owner123.
 */
package cn.com.ixvolio.tsmp.controller.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Registration, password recovery, the owner's welcome, own account and feedback. */
public class UserControllerTest extends TsmpTestSupport {

	/**
	 * Fails the test when the reply does not redirect to target; returns null when nothing was
	 * flashed under messenger.
	 */
	private Prompt prompt(MockHttpServletRequestBuilder request, String target) throws Exception {
		MvcResult r = perform(request);
		assertEquals(target, r.getResponse().getRedirectedUrl());
		return (Prompt) r.getFlashMap().get("messenger");
	}

	@Test
	public void registersAnOwnerAndRefusesATakenAccount() throws Exception {
		String account = unique("reg");
		assertTrue(page(new MockHttpSession(), "/user/register", "frontend/user/account/register").contains("用户协议"));
		// The validate route answers valid true for a free account and false once it is
		// registered.
		assertEquals(true, json(post("/user/account/validate").param("account", account)).get("valid"));
		MvcResult r = perform(post("/user/register").param("account", account).param("password", "owner123").param("name", "张三"));
		// Registration leads to the login page with a warning flash instead of a messenger Prompt.
		assertEquals("/login/frontend/index", r.getResponse().getRedirectedUrl());
		assertEquals("账号审核中，请在审核通过后登录！", r.getFlashMap().get("warning"));
		assertEquals(false, json(post("/user/account/validate").param("account", account)).get("valid"));

		// A taken account renders the register view with an error naming the account; the same
		// account padded with spaces also gets the register view.
		r = perform(post("/user/register").param("account", account).param("password", "other123"));
		assertEquals("frontend/user/account/register", r.getModelAndView().getViewName());
		assertTrue(r.getResponse().getContentAsString(StandardCharsets.UTF_8).contains("账号【" + account + "】已存在！"));
		r = perform(post("/user/register").param("account", " " + account + " ").param("password", "other123"));
		assertEquals("frontend/user/account/register", r.getModelAndView().getViewName());
	}

	@Test
	public void recoversAPasswordByTheSafetyAnswer() throws Exception {
		String account = unique("rec");
		MockHttpSession owner = owner(account);
		// Answers are set for the three safety questions, and question 2's answer is used below.
		perform(post("/user/account/safety").session(owner).param("answer1", "张母").param("answer2", "上海").param("answer3", "一小"));
		assertTrue(page(new MockHttpSession(), "/user/account/password/recover", "frontend/user/account/recover_password").contains("找回密码"));

		// A wrong answer is refused with code 1 and leaves the password unchanged, as the login
		// that follows shows.
		Prompt refused = prompt(post("/user/account/password/recover").param("account", account).param("question", "2")
				.param("answer", "北京"), "/user/account/password/recover");
		assertEquals(1, refused.getCode());
		login("frontend", account, "owner123");

		MvcResult r = perform(post("/user/account/password/recover").param("account", account).param("question", "2").param("answer", "上海"));
		assertEquals("frontend/user/account/recover_password_success", r.getModelAndView().getViewName());
		// The correct answer renders a success view whose model and page carry a random password,
		// which then works for login.
		String password = (String) r.getModelAndView().getModel().get("randomPassword");
		assertTrue(r.getResponse().getContentAsString(StandardCharsets.UTF_8).contains(password));
		login("frontend", account, password);
	}

	@Test
	public void ownerSeesTheWelcomeAndUpdatesOwnAccount() throws Exception {
		String account = unique("acc");
		MockHttpSession owner = owner(account);
		assertTrue(page(owner, "/user/welcome", "frontend/user/welcome").contains("欢迎您，所有者"));
		// A new owner's init reply has STATUS true and an empty DATA list.
		Map<String, Object> init = json(post("/user/app/init").session(owner));
		assertEquals(true, init.get("STATUS"));
		assertEquals(0, ((List<?>) init.get("DATA")).size());

		assertTrue(page(owner, "/user/account/info", "frontend/user/account/account_info").contains(account));
		assertEquals(0, prompt(post("/user/account/info/update").session(owner).param("name", "李四").param("phone", "13800000001")
				.param("email", "li@example.com"), "/user/account/info").getCode());
		assertTrue(page(owner, "/user/account/info", "frontend/user/account/account_info").contains("13800000001"));

		page(owner, "/user/account/safety", "frontend/user/account/safety_center");
		prompt(post("/user/account/safety").session(owner).param("answer1", "答案甲").param("answer2", "b").param("answer3", "c"),
				"/user/account/safety");
		assertTrue(page(owner, "/user/account/safety", "frontend/user/account/safety_center").contains("答案甲"));

		page(owner, "/user/account/password/modify", "frontend/user/account/modify_password");
		// A wrong old password gives an error message, and the right one gives code 0 and makes
		// the new password work for login.
		assertEquals("原密码错误！", prompt(post("/user/account/password/modify").session(owner).param("password", "wrong123")
				.param("newPassword", "new12345"), "/user/account/password/modify").getMessage());
		assertEquals(0, prompt(post("/user/account/password/modify").session(owner).param("password", "owner123")
				.param("newPassword", "new12345"), "/user/account/password/modify").getCode());
		login("frontend", account, "new12345");
	}

	@Test
	public void ownerAddsAndReadsFeedback() throws Exception {
		MockHttpSession owner = owner(unique("fb"));
		page(owner, "/user/account/feedback/add", "frontend/user/feedback/add");
		String title = unique("反馈");
		assertEquals(0, prompt(post("/user/account/feedback/add").session(owner).param("title", title).param("content", "无法签发"),
				"/user/account/feedback/list").getCode());
		// Blank content is refused with code 1 and the same redirect, so the list then holds only
		// the first feedback.
		assertEquals(1, prompt(post("/user/account/feedback/add").session(owner).param("title", "空").param("content", " "),
				"/user/account/feedback/list").getCode());

		page(owner, "/user/account/feedback/list", "frontend/user/feedback/list");
		List<?> data = (List<?>) json(post("/user/account/feedback/list").session(owner)).get("data");
		assertEquals(1, data.size());
		Map<?, ?> feedback = (Map<?, ?>) data.get(0);
		assertEquals(title, feedback.get("title"));
		String detail = "/user/account/feedback/" + feedback.get("id") + "/detail";
		assertTrue(page(owner, detail, "frontend/user/feedback/detail").contains("无法签发"));
		// Another owner's request for the same detail page does not show the content.
		assertFalse(page(owner(unique("fb")), detail, "frontend/user/feedback/detail").contains("无法签发"));
	}

	@Test
	public void ownerPagesRefuseAnAnonymousVisitor() throws Exception {
		// Each owner page sends an anonymous visitor to the login page, and the url serves as the
		// assertion message.
		for (String url : new String[] { "/user/welcome", "/user/account/info", "/user/account/feedback/list", "/user/app/all" }) {
			assertTrue(url, outcome(get(url)).startsWith("/login/frontend/index"));
		}
		// The account update post is refused the same way when there is no session.
		assertTrue(outcome(post("/user/account/info/update").param("name", "x")).startsWith("/login/frontend/index"));
	}
}
