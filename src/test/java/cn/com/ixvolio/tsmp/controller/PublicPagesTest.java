/*
 * Checks two pages that an empty session can reach: an approved app's public detail and the user
 * agreement the super admin sets. The agreement test saves the current text and writes it back in
 * a finally block, so the shared setting is unchanged afterwards.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The public app detail and the user agreement. */
public class PublicPagesTest extends TsmpTestSupport {

	@Test
	public void appDetailShowsTheAppWithoutItsSecret() throws Exception {
		AppVO app = approvedApp(1);
		String html = page(new MockHttpSession(), "/app/" + app.getID() + "/detail", "frontend/app_detail");
		assertTrue(html.contains(app.getName()));
		// The detail page must not show the app's secret.
		assertFalse(html.contains(app.getAppSecret()));
		// An unknown app id renders the same view with the app-not-found message.
		assertTrue(page(new MockHttpSession(), "/app/999999/detail", "frontend/app_detail").contains("应用不存在"));
	}

	@Test
	public void userAgreementShowsTheAgreementSetByTheSuperAdmin() throws Exception {
		MockHttpSession admin = superAdmin();
		// The current agreement is kept so it can be written back; it may be null.
		Object before = perform(get("/info/user/agreement")).getModelAndView().getModel().get("userAgreement");
		String text = unique("协议条款");
		try {
			assertEquals(0, json(post("/backend/system/setup/user/agreement").session(admin).param("content", text)).get("ret"));
			assertTrue(page(new MockHttpSession(), "/info/user/agreement", "info/user_agreement").contains(text));
		} finally {
			// Writes the old agreement back even when an assert fails; a null one is written as an
			// empty string.
			json(post("/backend/system/setup/user/agreement").session(admin).param("content", before == null ? "" : (String) before));
		}
	}
}
