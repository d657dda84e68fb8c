package cn.com.ixvolio.tsmp;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.jcaptcha.CaptchaServiceSingleton;
import cn.com.ixvolio.tsmp.vo.AppVO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.captcha.service.AbstractCaptchaService;
import com.octo.captcha.service.captchastore.CaptchaStore;
import com.syan.netonej.server.NetoneStandInServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The real Spring configuration over a fresh MariaDB test database (from schema.sql) and the NetONE TSA/SVS
 * stand-in started in-process; helpers that walk the program's own routes (captcha login, audit, quota, API).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:spring.xml")
public abstract class TsmpTestSupport {

	/**
	 * Shared by all tests. ObjectMapper is thread-safe once configured.
	 */
	protected static final ObjectMapper JSON = new ObjectMapper();
	protected static NetoneStandInServer tsa;
	private static String tsaUrl;
	/**
	 * Shared by unique() and the API nonces. Being static, it keeps rising across test classes in
	 * one JVM.
	 */
	private static int counter;

	static {
		// Runs once per JVM, before the Spring context starts, so the context connects to the
		// freshly built database.
		String db = System.getProperty("tsmp.test.db", "tsmp_test");
		System.setProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/" + db);
		// Connects without a database name, so the test database itself can be dropped and
		// created.
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
			// Dropping first makes every run start from schema.sql alone.
			c.createStatement().execute("DROP DATABASE IF EXISTS " + db);
			c.createStatement().execute("CREATE DATABASE " + db + " CHARACTER SET utf8mb4");
			c.setCatalog(db);
			ScriptUtils.executeSqlScript(c, new ClassPathResource("schema.sql"));
			// Started once per JVM. setUpMvc reads its port back with getPort.
			tsa = NetoneStandInServer.start(0, 365);
		} catch (Exception e) {
			// A failure here aborts class initialization, so every test fails at once instead of
			// running against a half-built setup.
			throw new IllegalStateException("test database or TSA stand-in failed", e);
		}
	}

	@Autowired
	private WebApplicationContext wac;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() throws Exception {
		// A new MockMvc for each test over the shared, cached context.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		String url = "http://127.0.0.1:" + tsa.getPort();
		if (!url.equals(tsaUrl)) {
			tsaUrl = url;
			json(post("/backend/system/setup/tsa").session(superAdmin()).param("key", "").param("name", "TSA")
					.param("url", url).param("description", "stand-in"));
		}
	}

	protected static String unique(String prefix) {
		// Time modulo 100000 followed by the counter. For example, millis ending 12345 with the
		// counter at 7 gives "owner123457".
		return prefix + System.currentTimeMillis() % 100000 + (++counter);
	}

	protected MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn();
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> json(MockHttpServletRequestBuilder request) throws Exception {
		// Expects a JSON object body. Any other response fails to parse.
		return JSON.readValue(perform(request).getResponse().getContentAsByteArray(), Map.class);
	}

	/** Renders a page as the session's user: HTTP 200 and the view name; returns its HTML. */
	protected String page(MockHttpSession session, String url, String view) throws Exception {
		MvcResult r = perform(get(url).session(session));
		assertEquals(200, r.getResponse().getStatus());
		assertEquals(view, r.getModelAndView().getViewName());
		return r.getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	/** The rows that a DataTables list route answers for a search. */
	protected List<?> rows(MockHttpSession session, String url, String search) throws Exception {
		// "search[value]" is DataTables' global-search parameter. The rows come back under "data".
		return (List<?>) json(post(url).session(session).param("search[value]", search)).get("data");
	}

	/** The redirect target of a POST (context-relative), or the view name when it renders. */
	protected String outcome(MockHttpServletRequestBuilder request) throws Exception {
		MvcResult r = perform(request);
		// A redirect takes precedence. Otherwise the rendered view's name is returned.
		return r.getResponse().getRedirectedUrl() != null ? r.getResponse().getRedirectedUrl() : r.getModelAndView().getViewName();
	}

	/** Reads the session's captcha answer from the jcaptcha store. */
	protected String captcha(MockHttpSession session) throws Exception {
		// Fetching the image first puts this session's captcha into the store.
		perform(get("/captcha/get").session(session));
		// The store is read by reflection, so renaming this field in jcaptcha breaks the helper.
		Field storeField = AbstractCaptchaService.class.getDeclaredField("store");
		storeField.setAccessible(true);
		// The store is keyed by session ID, so the image and the submit must share one session.
		Object captcha = ((CaptchaStore) storeField.get(CaptchaServiceSingleton.getInstance())).getCaptcha(session.getId());
		// getDeclaredField looks only at the captcha's own class, not its superclasses.
		Field responseField = captcha.getClass().getDeclaredField("response");
		responseField.setAccessible(true);
		return (String) responseField.get(captcha);
	}

	/** Logs in through the captcha; returns the session, or the redirect target if refused. */
	protected MockHttpSession login(String entrance, String account, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// captcha(session) runs while the request is being built, so the answer belongs to the
		// same session that submits it.
		String target = outcome(post("/login/" + entrance + "/submit").session(session).param("account", account)
				.param("password", password).param("captchaCode", captcha(session)));
		// Backend and frontend logins land on different welcome pages. Any other outcome fails the
		// test.
		assertEquals(entrance.equals("backend") ? "/backend/admin/welcome" : "/user/welcome", target);
		return session;
	}

	/** The super admin "admin"/"admin123", initialized through /backend/init on first use. */
	protected MockHttpSession superAdmin() throws Exception {
		// Posted on every call without checking the result, so only the login below must succeed.
		perform(post("/backend/init/register").param("account", "admin").param("password", "admin123").param("name", "超级管理员"));
		perform(post("/backend/init/safety").param("answer1", "a1").param("answer2", "a2").param("answer3", "a3"));
		return login("backend", "admin", "admin123");
	}

	/** Adds an admin through the super admin's form (with its duplicate-submission token). */
	protected MockHttpSession newSystemAdmin(String account, int role) throws Exception {
		MockHttpSession admin = superAdmin();
		// The GET comes first so a token is in the session. The POST then sends it back.
		perform(get("/backend/admin/system/add").session(admin));
		perform(post("/backend/admin/system/add").session(admin).param("token", (String) admin.getAttribute("token"))
				.param("account", account).param("password", "sys12345").param("role", String.valueOf(role)));
		return login("backend", account, "sys12345");
	}

	/** The system and audit admin "sysadmin", added on first use. */
	protected MockHttpSession systemAdmin() throws Exception {
		// Repeated calls re-post the same account. Only the login has to succeed.
		return newSystemAdmin("sysadmin", 24);
	}

	/** Registers an app owner, has the super admin approve it, and logs in. */
	protected MockHttpSession owner(String account) throws Exception {
		perform(post("/user/register").param("account", account).param("password", "owner123").param("name", "所有者"));
		// Finds the owner's ID by searching the admin list for the unique account, so the first
		// row is the new owner.
		int id = (Integer) ((Map<?, ?>) rows(superAdmin(), "/backend/manage/user/all", account).get(0)).get("id");
		perform(post("/backend/manage/user/" + id + "/audit").session(superAdmin()).param("action", "approve"));
		return login("frontend", account, "owner123");
	}

	/** Creates an app as the owner and returns it as the owner's detail page shows it. */
	protected AppVO createApp(MockHttpSession owner, String name) throws Exception {
		perform(post("/user/app/create").session(owner).param("name", name).param("contactName", "联系人"));
		Map<String, Object> apps = json(post("/user/app/init").session(owner));
		// The first row of DATA is taken as the app just created.
		Map<?, ?> last = (Map<?, ?>) ((List<?>) apps.get("DATA")).get(0);
		// The AppVO is read from the detail page's model, so it carries appKey and appSecret for
		// api().
		return (AppVO) perform(get("/user/app/" + last.get("id") + "/detail").session(owner)).getModelAndView().getModel().get("app");
	}

	/** An owner's app, approved by a system admin with the given quota. */
	protected AppVO approvedApp(int quota) throws Exception {
		AppVO app = createApp(owner(unique("owner")), unique("应用"));
		MockHttpSession sys = systemAdmin();
		perform(post("/backend/manage/app/" + app.getID() + "/audit").session(sys).param("action", "approve"));
		// The quota is set after approval, with a rate limit of 10.
		perform(post("/backend/manage/app/" + app.getID() + "/parameter").session(sys).param("totalQuantity", String.valueOf(quota))
				.param("rateLimit", "10"));
		return app;
	}

	/** Calls the timestamp API as an application signs it: sha256hex(app_secret + sorted names and values). */
	protected Map<String, Object> api(String action, AppVO app, String... nameValues) throws Exception {
		// The TreeMap sorts by name, so the signed text does not depend on argument order.
		Map<String, String> params = new TreeMap<>();
		// Arguments come as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		// A fresh nonce makes identical calls distinct. It is signed like the other parameters.
		params.put("nonce", String.valueOf(++counter));
		StringBuilder codes = new StringBuilder();
		// app_key is sent but stays out of the signed text.
		MockHttpServletRequestBuilder request = post("/api/v1/timestamp/" + action).param("app_key", app.getAppKey());
		for (Map.Entry<String, String> p : params.entrySet()) {
			codes.append(p.getKey()).append(p.getValue());
			request.param(p.getKey(), p.getValue());
		}
		// For example, secret "s" with algo=sha256, hash=h and nonce=3 signs
		// sha256Hex("salgosha256hashhnonce3"). The signature itself is not signed.
		return json(request.param("signature", DigestUtils.sha256Hex(app.getAppSecret() + codes)));
	}
}
