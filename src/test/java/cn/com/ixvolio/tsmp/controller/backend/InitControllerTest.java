/*
 * Checks the first-run flow that registers the super admin and its safety answers, and that each
 * init step is refused once a super admin exists. A refused step redirects to the backend login
 * page with a fixed error in the flash map and changes nothing.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** The first run that registers the super admin and its safety answers, closed once it exists. */
public class InitControllerTest extends TsmpTestSupport {

	/**
	 * The flash error every init step gives once the system is set up.
	 */
	private static final String CLOSED = "系统已初始化完成，请勿重复操作！";
	private static final String SAFETY = "/backend/admin/account/safety";

	@Test
	public void theSuperAdminIsRegisteredWithItsSafetyAnswers() throws Exception {
		// Calling superAdmin() first makes sure the super admin exists; the init safety page still
		// renders its questions.
		MockHttpSession admin = superAdmin();
		assertTrue(page(new MockHttpSession(), "/backend/init/safety", "/backend/init/setup_password_safety_question").contains("您母亲的姓名是？"));
		// The safety center shows "a2" as one of the stored answers.
		assertTrue(page(admin, SAFETY, "backend/admin/account/safety_center").contains("value=\"a2\""));
	}

	@Test
	public void aSecondSuperAdminAndSecondSafetyAnswersAreRefused() throws Exception {
		MockHttpSession admin = superAdmin();
		// The safety center page is kept so it can be compared after the refused write.
		String answers = page(admin, SAFETY, "backend/admin/account/safety_center"), account = unique("root");
		MvcResult index = perform(get("/backend/init/index"));
		assertEquals("/login/backend/index", index.getResponse().getRedirectedUrl());
		assertEquals(CLOSED, index.getFlashMap().get("error"));

		MvcResult register = perform(post("/backend/init/register").param("account", account).param("password", "root1234"));
		assertEquals("/login/backend/index", register.getResponse().getRedirectedUrl());
		assertEquals(CLOSED, register.getFlashMap().get("error"));
		// valid is true, so the refused register created no account.
		assertEquals(true, json(post("/backend/admin/account/validate").param("account", account)).get("valid"));

		MvcResult safety = perform(post("/backend/init/safety").param("answer1", "x").param("answer2", "x").param("answer3", "x"));
		assertEquals(CLOSED, safety.getFlashMap().get("error"));
		// An identical page shows the stored answers were not overwritten.
		assertEquals(answers, page(admin, SAFETY, "backend/admin/account/safety_center"));
	}
}
