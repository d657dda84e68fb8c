/*
 * Checks which home page the public entries lead to, with an approved app present whose name must
 * appear in the rendered page.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The home page, its entry "/" and the OEM template page /main. */
public class IndexControllerTest extends TsmpTestSupport {

	@Test
	public void indexShowsARecommendedApprovedAppAndSlashLeadsToIt() throws Exception {
		AppVO app = approvedApp(1);
		assertTrue(page(new MockHttpSession(), "/index", "frontend/index").contains(app.getName()));
		// With the default template, both / and /main redirect to /index.
		assertEquals("/index", outcome(get("/")));
		assertEquals("/index", outcome(get("/main")));
	}

	@Test
	public void mainShowsTheChosenOemTemplateAndIndexLeadsToIt() throws Exception {
		AppVO app = approvedApp(1);
		MockHttpSession admin = superAdmin();
		// The chosen template persists across requests and tests, so finally restores DEFAULT even
		// when an assertion fails.
		try {
			assertEquals(0, json(post("/backend/system/setup/ui/template").session(admin).param("template", "simple")).get("ret"));
			// Once simple is chosen, /index redirects to /main, which renders oem/simple/index.
			assertEquals("/main", outcome(get("/index")));
			assertTrue(page(new MockHttpSession(), "/main", "oem/simple/index").contains(app.getName()));
		} finally {
			json(post("/backend/system/setup/ui/template").session(admin).param("template", "DEFAULT"));
		}
		assertEquals("/index", outcome(get("/main")));
	}
}
