/*
 * Checks each site setting under the backend setup section by reading its page and model first,
 * saving a new value, and looking for that value on the backend or public pages. A finally block
 * writes the old values back so other tests see the database as before. Settings that had no row
 * are deleted with forget, because saving cannot remove a row. The carousel test wraps the
 * controller's ServletContext during the upload and puts the real one back afterwards. A role-8
 * admin from newSystemAdmin shows which setting pages that role may or may not open.
 */
package cn.com.ixvolio.tsmp.controller.backend;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.controller.Prompt;
import cn.com.ixvolio.tsmp.vo.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Each site setting's page and POST, and what the pages then show. */
public class SystemSettingControllerTest extends TsmpTestSupport {

	/**
	 * This is the controller bean that MockMvc dispatches to, so replacing its context field
	 * changes how it handles uploads.
	 */
	@Autowired
	private SystemSettingController controller;

	private static final String SETUP = "/backend/system/setup/";

	/**
	 * Renders the public index for an anonymous session; the setting tests look for their saved
	 * values in it.
	 */
	private String index() throws Exception {
		return page(new MockHttpSession(), "/index", "frontend/index");
	}

	/** The model of a page that renders as the session's user (checked by {@link #page}). */
	private Map<String, Object> model(MockHttpSession s, String url, String view) throws Exception {
		// The page is rendered first to check its view, and the model comes from a second GET
		// because page returns only the rendered text.
		page(s, url, view);
		return perform(get(url).session(s)).getModelAndView().getModel();
	}

	/** Posts a setting form without its null fields. */
	private Object save(MockHttpSession s, String url, String... nameValues) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(s);
		// Names and values alternate, so an odd count would read past the end; skipping null
		// values lets a restore pass a getter's null without sending that parameter.
		for (int i = 0; i < nameValues.length; i += 2) {
			if (nameValues[i + 1] != null) request.param(nameValues[i], nameValues[i + 1]);
		}
		// Returns the ret field of the JSON reply; the tests below expect 0 for a saved value and
		// -1 for a threshold of 101.
		return json(request).get("ret");
	}

	/** No route removes a setting that did not exist before. */
	private static void forget(String key) throws Exception {
		// Connects directly to the test database named by the jdbc.url system property and deletes
		// the parameter row by its id.
		try (Connection c = DriverManager.getConnection(System.getProperty("jdbc.url"), "root", "")) {
			c.createStatement().execute("DELETE FROM tb_parameter WHERE id = '" + key + "'");
		}
	}

	private Carousel carousel(MockHttpSession admin, String url) throws Exception {
		// Returns null both when the model has no carousel and when no image has the given url.
		CarouselVO all = (CarouselVO) model(admin, SETUP + "carousel/all", "backend/setup/carousel/all").get("carousel");
		return all == null ? null : all.getCarousel().stream().filter(c -> url.equals(c.getUrl())).findFirst().orElse(null);
	}

	@Test
	public void aCarouselImageIsAddedActivatedAndDeleted() throws Exception {
		MockHttpSession admin = superAdmin();
		page(admin, SETUP + "carousel/add", "backend/setup/carousel/add");
		// The boundary b is the tsmp boundary from the content type with the two leading dashes
		// that multipart delimiters need; the body holds a url field and a tiny png part.
		String url = "http://example.com/" + unique("c"), b = "--tsmp";
		byte[] body = (b + "\r\nContent-Disposition: form-data; name=\"url\"\r\n\r\n" + url + "\r\n" + b + "\r\nContent-Disposition: form-data; "
				+ "name=\"image\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
		// Tomcat's getRealPath("/") ends with a separator, which the upload path relies on; the mock context's does not
		ServletContext context = (ServletContext) ReflectionTestUtils.getField(controller, "context");
		// Every call passes through to the real context except getRealPath, whose result gets
		// File.separator appended.
		ReflectionTestUtils.setField(controller, "context", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> method.getName().equals("getRealPath") ? context.getRealPath((String) args[0]) + File.separator
						: method.invoke(context, args)));
		MvcResult added = perform(post(SETUP + "carousel/add").session(admin).contentType("multipart/form-data; boundary=tsmp").content(body));
		assertEquals("添加轮播图片成功！", ((Prompt) added.getFlashMap().get("messenger")).getMessage());
		// The image's stored name is looked up by its url, because the process and delete routes
		// identify an image by name.
		String name = carousel(admin, url).getName();
		try {
			// The same body with a text/plain part and a changed url is refused, and nothing is
			// stored under the changed url.
			byte[] text = new String(body, StandardCharsets.UTF_8).replace("image/png", "text/plain").replace(url, url + "t").getBytes(StandardCharsets.UTF_8);
			MvcResult refused = perform(post(SETUP + "carousel/add").session(admin).contentType("multipart/form-data; boundary=tsmp").content(text));
			assertTrue(((Prompt) refused.getFlashMap().get("messenger")).getMessage().startsWith("添加轮播图片失败！"));
			assertNull(carousel(admin, url + "t"));
			assertTrue(index().contains(name));
			perform(post(SETUP + "carousel/process").session(admin).param("action", "active").param("target", name));
			assertEquals("yes", carousel(admin, url).getActive());
		} finally {
			// Deleting in finally keeps a failed check from leaving the image on the index for
			// later tests.
			perform(post(SETUP + "carousel/process").session(admin).param("action", "delete").param("target", name));
		}
		// The real context is restored before the deletion is checked.
		ReflectionTestUtils.setField(controller, "context", context);
		assertNull(carousel(admin, url));
		assertFalse(index().contains(name));
	}

	@Test
	public void agreementHotlineAndCopyrightShowOnThePublicPages() throws Exception {
		MockHttpSession admin = superAdmin();
		// The current values are read first; if ua is null the agreement is restored as empty, and
		// sv and nc are replaced by empty objects so the finally block can call their getters.
		UserAgreementVO ua = (UserAgreementVO) model(admin, SETUP + "user/agreement", "backend/setup/user_agreement").get("ua");
		ServiceVO sv = (ServiceVO) model(admin, SETUP + "service", "backend/setup/footer/service").get("service");
		NameAndCopyrightVO nc = (NameAndCopyrightVO) model(admin, SETUP + "copyright", "backend/setup/footer/copyright").get("copyright");
		sv = sv == null ? new ServiceVO() : sv;
		nc = nc == null ? new NameAndCopyrightVO() : nc;
		// A unique text lets each assertion find this run's values rather than earlier ones.
		String text = unique("设置");
		try {
			assertEquals(0, save(admin, SETUP + "user/agreement", "content", "协议" + text));
			assertEquals(0, save(admin, SETUP + "service", "phone", "400" + text, "workingTime1", "9-18"));
			assertEquals(0, save(admin, SETUP + "copyright", "platformName", "平台" + text, "copyright", "版权" + text));
			assertTrue(page(admin, "/info/user/agreement", "info/user_agreement").contains("协议" + text));
			String index = index();
			assertTrue(index.contains("服务热线：400" + text) && index.contains("版权" + text) && index.contains("首页 - 平台" + text));
		} finally {
			save(admin, SETUP + "user/agreement", "content", ua == null ? "" : ua.getContent());
			save(admin, SETUP + "service", "phone", sv.getPhone(), "workingTime1", sv.getWorkingTime1(), "workingTime2", sv.getWorkingTime2());
			save(admin, SETUP + "copyright", "platformName", nc.getPlatformName(), "copyright", nc.getCopyright());
		}
	}

	@Test
	public void tsaSvsAndDiskSettings() throws Exception {
		// The disk page is read as a role-8 admin, which is also the role that gets the p=ip128
		// redirect from the tsa page below.
		MockHttpSession admin = superAdmin(), audit = newSystemAdmin(unique("audit"), 8);
		TsaVO tv = (TsaVO) model(admin, SETUP + "tsa", "backend/setup/tsa").get("tsa");
		SvsVO svs = (SvsVO) model(admin, SETUP + "svs", "backend/setup/svs").get("svs");
		DiskVO disk = (DiskVO) model(audit, SETUP + "disk", "backend/setup/disk").get("disk");
		assertTrue(outcome(get(SETUP + "tsa").session(audit)).endsWith("p=ip128"));
		// Null keys become empty strings for the form; host is the loopback address with the port
		// that tsa reports.
		String note = unique("说明"), host = "127.0.0.1:" + tsa.getPort(), diskKey = Objects.toString(disk.getKey(), "");
		try {
			assertEquals(0, save(admin, SETUP + "tsa", "key", tv.getKey(), "name", tv.getName(), "url", tv.getUrl(), "description", note));
			assertTrue(page(admin, SETUP + "tsa", "backend/setup/tsa").contains(note));
			assertEquals(0, save(admin, SETUP + "svs", "key", Objects.toString(svs.getKey(), ""), "name", "SVS", "url", host, "description", ""));
			assertTrue(page(admin, SETUP + "svs", "backend/setup/svs").contains("value=\"" + host + "\""));
			// A threshold of 101 is refused with -1, and 99 is saved and read back as 99.
			assertEquals(-1, save(audit, SETUP + "disk", "key", diskKey, "path", "/", "threshold", "101"));
			assertEquals(0, save(audit, SETUP + "disk", "key", diskKey, "path", "/", "threshold", "99"));
			assertEquals(99, ((DiskVO) model(audit, SETUP + "disk", "backend/setup/disk").get("disk")).getThreshold().intValue());
		} finally {
			save(admin, SETUP + "tsa", "key", tv.getKey(), "name", tv.getName(), "url", tv.getUrl(), "description", tv.getDescription());
			// A null key means the setting had no row before the test, so the row saved above is
			// deleted instead of being overwritten.
			if (svs.getKey() == null) forget("svs_config");
			else save(admin, SETUP + "svs", "key", svs.getKey(), "name", svs.getName(), "url", svs.getUrl(), "description", svs.getDescription());
			if (disk.getKey() == null) forget("disk_config");
			else save(admin, SETUP + "disk", "key", diskKey, "path", disk.getPath(), "threshold", String.valueOf(disk.getThreshold()));
		}
	}

	@Test
	public void aboutAndSiteLinksAreAddedAndDeleted() throws Exception {
		MockHttpSession admin = superAdmin();
		// Both link types use the same routes and differ only in one path segment.
		for (String type : new String[] { "about", "site" }) {
			String links = SETUP + "links/" + type + "/", name = unique("链接");
			page(admin, links + "add", "backend/setup/footer/add_link");
			try {
				assertEquals(links + "all", outcome(post(links + "add").session(admin).param("name", name).param("url", "http://example.com/")));
				assertTrue(page(admin, links + "all", "backend/setup/footer/all_links").contains(name));
				assertTrue(index().contains(name));
			} finally {
				// Deletion is a GET that names the link in target.
				perform(get(links + "delete").session(admin).param("target", name));
			}
			assertFalse(page(admin, links + "all", "backend/setup/footer/all_links").contains(name));
			assertFalse(index().contains(name));
		}
	}

	@Test
	public void uiTemplateAndOpenSwitch() throws Exception {
		MockHttpSession admin = superAdmin();
		Map<String, Object> templates = model(admin, SETUP + "ui/template", "backend/setup/ui_templates");
		KeyValueVO template = (KeyValueVO) templates.get("template");
		OpenVO open = (OpenVO) model(admin, SETUP + "open", "backend/setup/open").get("open");
		try {
			// With the simple template, /index redirects to /main, and /main renders
			// oem/simple/index.
			assertEquals(0, save(admin, SETUP + "ui/template", "template", "simple"));
			assertEquals("/main", outcome(get("/index")));
			assertEquals("oem/simple/index", outcome(get("/main")));
			// Setting openSwitch to 1 makes /open/index answer 200, and setting it to 0 makes it
			// answer 404.
			assertEquals(0, save(admin, SETUP + "open", "openSwitch", "1"));
			assertEquals(200, perform(get("/open/index")).getResponse().getStatus());
			assertEquals(0, save(admin, SETUP + "open", "openSwitch", "0"));
			assertEquals(404, perform(get("/open/index")).getResponse().getStatus());
		} finally {
			// The previous template is restored, or DEFAULT when none was stored, and likewise the
			// switch or 0.
			save(admin, SETUP + "ui/template", "template", template == null ? "DEFAULT" : template.getContent());
			save(admin, SETUP + "open", "openSwitch", open == null ? "0" : open.getOpenSwitch());
		}
		// This check runs after the restore, so it expects the earlier template to render
		// frontend/index.
		assertEquals("frontend/index", outcome(get("/index")));
		// the OEM folder is listed through Tomcat's web-app class loader ("../ftl/oem"); here only DEFAULT is found
		assertTrue(((List<?>) templates.get("uiTemplates")).contains("DEFAULT"));
	}
}
