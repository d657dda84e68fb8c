package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Jobs 2-3: the public app detail and the user agreement. */
public class PublicPagesTest extends TsmpTestSupport {

	private String page(String url, String view) throws Exception {
		MvcResult r = perform(get(url));
		assertEquals(200, r.getResponse().getStatus());
		assertEquals(view, r.getModelAndView().getViewName());
		return r.getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	@Test
	public void appDetailShowsTheAppWithoutItsSecret() throws Exception {
		AppVO app = approvedApp(1);
		String html = page("/app/" + app.getID() + "/detail", "frontend/app_detail");
		assertTrue(html.contains(app.getName()));
		assertFalse(html.contains(app.getAppSecret()));
		assertTrue(page("/app/999999/detail", "frontend/app_detail").contains("应用不存在"));
	}

	@Test
	public void userAgreementShowsTheAgreementSetByTheSuperAdmin() throws Exception {
		MockHttpSession admin = superAdmin();
		Object before = perform(get("/info/user/agreement")).getModelAndView().getModel().get("userAgreement");
		String text = unique("协议条款");
		try {
			assertEquals(0, json(post("/backend/system/setup/user/agreement").session(admin).param("content", text)).get("ret"));
			assertTrue(page("/info/user/agreement", "info/user_agreement").contains(text));
		} finally {
			json(post("/backend/system/setup/user/agreement").session(admin).param("content", before == null ? "" : (String) before));
		}
	}
}
