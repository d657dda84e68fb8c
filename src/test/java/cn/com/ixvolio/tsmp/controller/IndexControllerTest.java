package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Job 1: the home page, its entry "/" and the OEM template page /main. */
public class IndexControllerTest extends TsmpTestSupport {

	private String page(String url, String view) throws Exception {
		MvcResult r = perform(get(url));
		assertEquals(200, r.getResponse().getStatus());
		assertEquals(view, r.getModelAndView().getViewName());
		return r.getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	@Test
	public void indexShowsARecommendedApprovedAppAndSlashLeadsToIt() throws Exception {
		AppVO app = approvedApp(1);
		assertTrue(page("/index", "frontend/index").contains(app.getName()));
		assertEquals("/index", outcome(get("/")));
		assertEquals("/index", outcome(get("/main")));
	}

	@Test
	public void mainShowsTheChosenOemTemplateAndIndexLeadsToIt() throws Exception {
		AppVO app = approvedApp(1);
		MockHttpSession admin = superAdmin();
		try {
			assertEquals(0, json(post("/backend/system/setup/ui/template").session(admin).param("template", "simple")).get("ret"));
			assertEquals("/main", outcome(get("/index")));
			assertTrue(page("/main", "oem/simple/index").contains(app.getName()));
		} finally {
			json(post("/backend/system/setup/ui/template").session(admin).param("template", "DEFAULT"));
		}
		assertEquals("/index", outcome(get("/main")));
	}
}
