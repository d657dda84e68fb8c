/*
 * Checks the operation log as an audit-side admin sees it: a failed login shows up as a row,
 * clearing needs a POST, and the clearing is itself logged.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The operation log, listed and cleared. */
public class LogControllerTest extends TsmpTestSupport {

	private static final String LOG = "/backend/log/all";

	@Test
	public void listsAndClearsTheOperationLog() throws Exception {
		MockHttpSession audit = newSystemAdmin(unique("audit"), 8);
		String account = unique("nobody");
		MockHttpSession s = new MockHttpSession();
		// A login for an account that does not exist, with the right captcha, writes a log row
		// under that account name.
		perform(post("/login/frontend/submit").session(s).param("account", account).param("password", "x").param("captchaCode", captcha(s)));
		assertTrue(page(audit, LOG, "backend/log/all").contains("清空日志"));
		assertEquals("失败", ((Map<?, ?>) rows(audit, LOG, account).get(0)).get("result"));

		// Clearing by GET is refused with 405 and the row is still there.
		assertEquals(405, perform(get("/backend/log/clear").session(audit)).getResponse().getStatus());
		assertEquals(1, rows(audit, LOG, account).size());
		assertEquals(LOG, outcome(post("/backend/log/clear").session(audit)));
		assertEquals(0, rows(audit, LOG, account).size());
		// With no filter, the first row listed is the clearing itself.
		assertEquals("清空日志", ((Map<?, ?>) rows(audit, LOG, "").get(0)).get("operation"));
	}
}
