package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import com.syan.netonej.server.NetoneStandInServer;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Job 8: parse a timestamp and compare its issuer and source (open service). */
public class ParseAndVerifyTimestampControllerTest extends TsmpTestSupport {

	private String hash = DigestUtils.sha256Hex("source file");

	@Before
	public void openService() throws Exception {
		json(post("/backend/system/setup/open").session(superAdmin()).param("openSwitch", "1"));
	}

	private MockHttpServletRequestBuilder parse(String tsr, String targetFileHash) {
		return post("/open/timestamp/parse").param("action", "cp").param("timestampContent", tsr)
				.param("vcondition", "issuer", "source").param("targetFileHash", targetFileHash);
	}

	@Test
	public void parsesAndComparesIssuerAndSource() throws Exception {
		AppVO app = approvedApp(5);
		String tsr = (String) ((Map<?, ?>) api("create", app, "hash", hash, "algo", "sha256").get("timestamp")).get("timestamp");

		Map<String, Object> result = json(parse(tsr, hash));
		assertEquals(0, result.get("ret"));
		assertEquals(hash, ((Map<?, ?>) result.get("tsr")).get("hexImprint"));
		assertEquals("1", result.get("issuerMatch"));
		assertEquals("1", result.get("sourceMatch"));

		assertEquals("0", json(parse(tsr, DigestUtils.sha256Hex("another file"))).get("sourceMatch"));
	}

	@Test
	public void anotherTsaIsNotTheIssuer() throws Exception {
		NetoneStandInServer other = NetoneStandInServer.start(0, 365);
		try {
			String tsr = new com.syan.netonej.http.client.TSAClient("http://127.0.0.1", String.valueOf(other.getPort()))
					.createTimestamp(org.apache.commons.codec.binary.Hex.decodeHex(hash), "sha256", 1).getTimestampbase64();
			assertEquals("0", json(parse(tsr, hash)).get("issuerMatch"));
		} finally {
			other.stop();
		}
	}

	@Test
	public void refusesBadInputAndAClosedService() throws Exception {
		assertEquals(-1, json(parse("not a timestamp", hash)).get("ret"));
		assertEquals(-1, json(post("/open/timestamp/parse").param("action", "xx")).get("ret"));
		json(post("/backend/system/setup/open").session(superAdmin()).param("openSwitch", "0"));
		assertEquals(404, perform(parse("x", hash)).getResponse().getStatus());
	}
}
