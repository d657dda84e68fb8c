package cn.com.ixvolio.tsmp.controller.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.OpenVO;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The open timestamp search, the deleted list and their downloads (a logged-in admin searches). */
public class SearchTimestampControllerTest extends TsmpTestSupport {

	private MockHttpSession admin;
	private OpenVO open;
	private String hash = DigestUtils.sha256Hex(unique("file"));
	private String tsr;

	@Before
	public void issueAndOpenTheService() throws Exception {
		admin = superAdmin();
		open = (OpenVO) perform(get("/backend/system/setup/open").session(admin)).getModelAndView().getModel().get("open");
		json(post("/backend/system/setup/open").session(admin).param("openSwitch", "1"));
		tsr = (String) ((Map<?, ?>) api("create", approvedApp(5), "hash", hash, "algo", "sha256").get("timestamp")).get("timestamp");
	}

	@After
	public void restoreTheOpenSwitch() throws Exception {
		json(post("/backend/system/setup/open").session(admin).param("openSwitch", open == null ? "0" : open.getOpenSwitch()));
	}

	private List<?> rows(String url) throws Exception {
		return (List<?>) json(post(url).session(admin).param("condition", "hash").param("value", hash)).get("data");
	}

	private Map<?, ?> deleteAndFindTheBackup(Object id) throws Exception {
		assertEquals(true, json(post("/backend/system/timestamp/" + id + "/delete").session(admin)).get("STATUS"));
		List<?> deleted = rows("/open/timestamp/tsaDel");
		assertEquals(1, deleted.size());
		return (Map<?, ?>) deleted.get(0);
	}

	private void assertTsr(MockHttpServletResponse file) {
		byte[] der = Base64.getDecoder().decode(tsr);
		assertTrue(file.getHeader("Content-Disposition").endsWith(".tsr"));
		assertArrayEquals(der, file.getContentAsByteArray());
	}

	@Test
	public void searchesByHashAndListsTheTimestampOnceDeleted() throws Exception {
		assertTrue(page(new MockHttpSession(), "/open/timestamp/search", "/open/search_timestamp").contains("时间戳检索"));
		List<?> found = rows("/open/timestamp/search");
		assertEquals(1, found.size());
		Map<?, ?> row = (Map<?, ?>) found.get(0);
		assertEquals(tsr, row.get("timestamp"));

		assertTrue(page(new MockHttpSession(), "/open/timestamp/tsaDel", "/open/tsa_del_list").contains("已删除时间戳"));
		assertEquals(0, rows("/open/timestamp/tsaDel").size());
		assertEquals(row.get("id"), deleteAndFindTheBackup(row.get("id")).get("tsId"));
		assertEquals(0, rows("/open/timestamp/search").size());
	}

	@Test
	public void downloadsTheTimestampAndItsBackup() throws Exception {
		Object id = ((Map<?, ?>) rows("/open/timestamp/search").get(0)).get("id");
		assertTsr(perform(get("/open/timestamp/download").session(admin).param("id", id.toString())).getResponse());
		Object backupId = deleteAndFindTheBackup(id).get("id");
		assertTsr(perform(get("/open/timestamp/backup/download").param("id", backupId.toString())).getResponse());
	}
}
