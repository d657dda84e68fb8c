package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** Job 24: the operation log, listed and cleared. */
public class LogControllerTest extends TsmpTestSupport {

	private List<?> rows(MockHttpSession s, String search) throws Exception {
		return (List<?>) json(post("/backend/log/all").session(s).param("search[value]", search)).get("data");
	}

	@Test
	public void listsAndClearsTheOperationLog() throws Exception {
		MockHttpSession audit = newSystemAdmin(unique("audit"), 8);
		String account = unique("nobody");
		MockHttpSession s = new MockHttpSession();
		perform(post("/login/frontend/submit").session(s).param("account", account).param("password", "x").param("captchaCode", captcha(s)));
		MvcResult page = perform(get("/backend/log/all").session(audit));
		assertEquals("backend/log/all", page.getModelAndView().getViewName());
		assertTrue(page.getResponse().getContentAsString().contains("清空日志"));
		assertEquals("失败", ((Map<?, ?>) rows(audit, account).get(0)).get("result"));

		assertEquals("/backend/log/all", outcome(get("/backend/log/clear").session(audit)));
		assertEquals(0, rows(audit, account).size());
		assertEquals("清空日志", ((Map<?, ?>) rows(audit, "").get(0)).get("operation"));
	}
}
