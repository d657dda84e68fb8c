/*
 * Covers the back office seen by an admin: the welcome page, the counts behind the dashboard,
 * changes to the admin's own account and recovery of a forgotten password by a safety answer.
 * Every account has a unique name and the admin total is compared with a count read first, because
 * other tests keep adding admins to the same store. Passwords are checked by logging in with the
 * login helper rather than by reading stored data.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** The back-office welcome and dashboard, the admin's own account and password recovery. */
public class AdminControllerTest extends TsmpTestSupport {

	/**
	 * Prefix shared by the admin-account endpoints.
	 */
	private static final String ACCOUNT = "/backend/admin/account/";

	@Test
	public void welcomeAndDashboardCountsForTheSuperAdminAndAnAppAdmin() throws Exception {
		MockHttpSession admin = superAdmin();
		assertTrue(page(admin, "/backend/admin/welcome", "backend/admin/welcome").contains("欢迎，admin"));
		// A baseline is read first, so adding one admin must raise the total by exactly one.
		int admins = (Integer) json(post("/backend/admin/count/128/init").session(admin)).get("adminTotal");
		newSystemAdmin(unique("audit"), 8);
		Map<String, Object> counts = json(post("/backend/admin/count/128/init").session(admin));
		assertEquals(admins + 1, counts.get("adminTotal"));
		// The chart's x axis has 31 entries.
		assertEquals(31, ((List<?>) counts.get("xAxis")).size());

		String account = unique("appadmin");
		// The system admin creates an app admin that is given one newly approved app.
		perform(post("/backend/admin/app/add").session(systemAdmin()).param("account", account).param("password", "app12345")
				.param("apps", String.valueOf(approvedApp(5).getID())));
		MockHttpSession appAdmin = login("backend", account, "app12345");
		// The app admin sees one app in its scope.
		assertEquals(1, json(post("/backend/admin/count/4/init").session(appAdmin)).get("countAppsInScope"));
		// the counts follow the admin's own role, and ask for a login
		Map<String, Object> asked = json(post("/backend/admin/count/128/init").session(appAdmin));
		assertEquals(1, asked.get("countAppsInScope"));
		// The app admin's counts do not include a timestamp total.
		assertNull(asked.get("timestampTotal"));
		// Without a session the counts endpoint redirects to the backend login page.
		assertTrue(outcome(post("/backend/admin/count/128/init")).startsWith("/login/backend/index"));
	}

	@Test
	public void updatesOwnInfoSafetyAnswersAndPassword() throws Exception {
		String account = unique("sys");
		MockHttpSession s = newSystemAdmin(account, 16);
		// Updating the info redirects back to the info page, which then shows the new name.
		assertEquals(ACCOUNT + "info", outcome(post(ACCOUNT + "info/update").session(s).param("name", "王五")));
		assertTrue(page(s, ACCOUNT + "info", "backend/admin/account/account_info").contains("王五"));
		perform(post(ACCOUNT + "safety").session(s).param("answer1", "张三").param("answer2", "北京").param("answer3", "小学"));
		// Saved safety answers appear as input values in the safety center.
		assertTrue(page(s, ACCOUNT + "safety", "backend/admin/account/safety_center").contains("value=\"北京\""));

		assertTrue(page(s, ACCOUNT + "password/modify", "backend/admin/account/modify_password").contains("原密码"));
		MvcResult wrong = perform(post(ACCOUNT + "password/modify").session(s).param("password", "bad").param("newPassword", "new12345"));
		// A wrong old password leaves a Prompt under "messenger" in the flash map, with the
		// wrong-password message.
		assertEquals("原密码错误！", ((Prompt) wrong.getFlashMap().get("messenger")).getMessage());
		perform(post(ACCOUNT + "password/modify").session(s).param("password", "sys12345").param("newPassword", "new12345"));
		// Logging in with the new password shows the change took effect.
		login("backend", account, "new12345");
		// validate answers false for an existing account; the init test gets true for an account
		// that was never created.
		assertEquals(false, json(post(ACCOUNT + "validate").param("account", account)).get("valid"));
	}

	@Test
	public void recoversThePasswordOnlyWithTheRightSafetyAnswer() throws Exception {
		String account = unique("sys"), recover = ACCOUNT + "password/recover";
		// Sets the safety answers; the answer to question 2 is "上海".
		perform(post(ACCOUNT + "safety").session(newSystemAdmin(account, 16)).param("answer1", "a").param("answer2", "上海").param("answer3", "c"));
		assertTrue(page(new MockHttpSession(), recover, "backend/admin/account/recover_password").contains("找回管理员密码"));
		// A wrong answer to question 2 redirects back to the recovery page with Prompt code 1, and
		// the old password still logs in.
		MvcResult wrong = perform(post(recover).param("account", account).param("question", "2").param("answer", "北京"));
		assertEquals(recover, wrong.getResponse().getRedirectedUrl());
		assertEquals(1, ((Prompt) wrong.getFlashMap().get("messenger")).getCode());
		login("backend", account, "sys12345");

		// The right answer renders the success view with a random password in the model, printed
		// on the page and accepted at login.
		MvcResult right = perform(post(recover).param("account", account).param("question", "2").param("answer", "上海"));
		assertEquals("backend/admin/account/recover_password_success", right.getModelAndView().getViewName());
		String password = (String) right.getModelAndView().getModel().get("randomPassword");
		assertTrue(right.getResponse().getContentAsString().contains(password));
		login("backend", account, password);
	}
}
