package cn.com.ixvolio.tsmp.controller.open;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import com.syan.netonej.server.NetoneStandInServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.spongycastle.tsp.TimeStampRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

/** The admins' timestamp search, detail, downloads, delete to backup, recovery and destroy. */
public class AdminTimestampControllerTest extends TsmpTestSupport {

	private static final String TS = "/backend/system/timestamp";

	private String issue(AppVO app, String hash) throws Exception {
		return (String) ((Map<?, ?>) api("create", app, "hash", hash, "algo", "sha256").get("timestamp")).get("timestamp");
	}

	/** The id of the row a list finds by hash, or null. */
	private Object found(MockHttpSession s, String list, String hash) throws Exception {
		List<?> rows = (List<?>) json(post(list).session(s).param("condition", "hash").param("value", hash)).get("data");
		return rows.isEmpty() ? null : ((Map<?, ?>) rows.get(0)).get("id");
	}

	private byte[] download(MockHttpSession s, String url, Object id, String type) throws Exception {
		MvcResult r = perform(get(url).session(s).param("id", id.toString()));
		assertEquals(type, r.getResponse().getContentType());
		return r.getResponse().getContentAsByteArray();
	}

	private byte[] download(MockHttpSession s, String url, Object id) throws Exception {
		return download(s, url, id, "application/timestamp-reply");
	}

	private String imprint(MockHttpSession s, String url, Object id) throws Exception {
		return Hex.encodeHexString(new TimeStampRequest(download(s, url, id, "application/timestamp-query")).getMessageImprintDigest());
	}

	private Map<String, Object> action(MockHttpSession s, String url) throws Exception {
		return json(post(url).session(s));
	}

	private void setTsa(int port) throws Exception {
		assertEquals(0, json(post("/backend/system/setup/tsa").session(superAdmin()).param("key", "tsa_config").param("name", "TSA")
				.param("url", "http://127.0.0.1:" + port).param("description", "stand-in")).get("ret"));
	}

	@Test
	public void searchesShowsAndDownloadsATimestamp() throws Exception {
		String hash = DigestUtils.sha256Hex(unique("合同")), tsr = issue(approvedApp(5), hash);
		MockHttpSession admin = superAdmin();
		assertTrue(page(admin, TS + "/search", "/backend/admin/search_timestamp").contains("时间戳检索"));
		Object id = found(admin, TS + "/search", hash);
		assertTrue(page(admin, TS + "/" + id + "/detail", "/backend/admin/timestamp_detail").contains(hash));
		assertArrayEquals(Base64.decodeBase64(tsr), download(admin, TS + "/download", id));
		assertEquals(hash, imprint(admin, "/backend/system/timestampreq/download", id));
	}

	@Test
	public void deletesToTheBackupAndRecovers() throws Exception {
		String hash = DigestUtils.sha256Hex(unique("合同")), tsr = issue(approvedApp(5), hash);
		MockHttpSession sys = systemAdmin(), admin = superAdmin();
		Object id = found(sys, TS + "/search", hash);
		assertEquals(true, action(sys, TS + "/" + id + "/delete").get("STATUS"));
		assertNull(found(sys, TS + "/search", hash));
		assertTrue(page(sys, TS + "/backup/search", "/backend/admin/search_backup_timestamp").contains("已删除时间戳"));
		Object bid = found(sys, TS + "/backup/search", hash);
		assertTrue(page(sys, TS + "/backup/" + bid + "/detail", "/backend/admin/timestamp_detail").contains("原时间戳ID</th><td>" + id));
		assertArrayEquals(Base64.decodeBase64(tsr), download(sys, TS + "/backup/download", bid));
		assertEquals(hash, imprint(sys, "/backend/system/timestampreq/backup/download", bid));

		assertEquals(true, action(admin, TS + "/backup/" + bid + "/recovery").get("STATUS"));
		assertEquals(id, found(admin, TS + "/search", hash));
		assertNull(found(admin, TS + "/backup/search", hash));
	}

	@Test
	public void destroyIsRefusedWhileTheTsaCertificateIsValid() throws Exception {
		String hash = DigestUtils.sha256Hex(unique("合同"));
		issue(approvedApp(5), hash);
		MockHttpSession admin = superAdmin();
		Object id = found(admin, TS + "/search", hash);
		assertTrue(outcome(post(TS + "/" + id + "/destroy").session(systemAdmin())).endsWith("p=ip128"));
		assertEquals("证书在有效期范围内,暂时无法删除！", action(admin, TS + "/" + id + "/destroy").get("MSG"));
		try {
			assertEquals(0, json(post("/backend/system/setup/svs").session(admin).param("key", "").param("name", "SVS")
					.param("url", "127.0.0.1:" + tsa.getPort()).param("description", "")).get("ret"));
			String svsRefusal = "证书在有效期范围内(通过证书链、CRL等验证),暂时无法删除！";
			assertEquals(svsRefusal, action(admin, TS + "/" + id + "/destroy").get("MSG"));
			action(admin, TS + "/" + id + "/delete");
			Object bid = found(admin, TS + "/backup/search", hash);
			assertEquals(svsRefusal, action(admin, TS + "/backup/" + bid + "/destroy").get("MSG"));
		} finally {
			try (Connection c = DriverManager.getConnection(System.getProperty("jdbc.url"), "root", "")) {
				c.createStatement().execute("DELETE FROM tb_parameter WHERE id = 'svs_config'");
			}
		}
	}

	@Test
	public void destroysTimestampsIssuedUnderAnExpiredCertificate() throws Exception {
		AppVO app = approvedApp(5);
		String kept = DigestUtils.sha256Hex(unique("合同")), backedUp = DigestUtils.sha256Hex(unique("合同"));
		NetoneStandInServer expired = NetoneStandInServer.start(0, 0);
		try {
			setTsa(expired.getPort());
			issue(app, kept);
			issue(app, backedUp);
		} finally {
			setTsa(tsa.getPort());
			expired.stop();
		}
		MockHttpSession admin = superAdmin();
		assertEquals(1, action(admin, TS + "/" + found(admin, TS + "/search", kept) + "/destroy").get("data"));
		assertNull(found(admin, TS + "/search", kept));
		action(admin, TS + "/" + found(admin, TS + "/search", backedUp) + "/delete");
		assertEquals(true, action(admin, TS + "/backup/" + found(admin, TS + "/backup/search", backedUp) + "/destroy").get("STATUS"));
		assertNull(found(admin, TS + "/backup/search", backedUp));
	}
}
