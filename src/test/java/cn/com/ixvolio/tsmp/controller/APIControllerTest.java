/*
 * Drives the signed timestamp API against apps built by approvedApp with a chosen quota, calling
 * through api(), which adds a nonce and signature. Each test asserts the numeric ret code, 0 on
 * success. Owners and apps get unique names, so the tests don't share data.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** The timestamp API of an approved app with a quota. */
public class APIControllerTest extends TsmpTestSupport {

	@Test
	public void createVerifyRetrieveAndStatistics() throws Exception {
		AppVO app = approvedApp(5);
		String hash = DigestUtils.sha256Hex("contract.pdf");

		// create echoes the submitted hash in its timestamp object, whose timestamp string feeds
		// verify and retrieve below.
		Map<String, Object> created = api("create", app, "hash", hash, "algo", "sha256", "target", "contract.pdf", "category", "合同");
		assertEquals(0, created.get("ret"));
		Map<?, ?> timestamp = (Map<?, ?>) created.get("timestamp");
		assertEquals(hash, timestamp.get("hash"));

		Map<String, Object> verified = api("verify", app, "timestamp", (String) timestamp.get("timestamp"));
		assertEquals(0, verified.get("ret"));
		assertEquals(hash, ((Map<?, ?>) verified.get("timestamp")).get("hash"));

		Map<String, Object> retrieved = api("retrieve", app, "hash", hash);
		assertEquals(timestamp.get("timestamp"), ((Map<?, ?>) ((List<?>) retrieved.get("timestamp")).get(0)).get("timestamp"));

		Map<?, ?> statistics = (Map<?, ?>) api("statistics", app).get("statistics");
		// After create, verify and retrieve, used_quantity is 1, so only create counts against the
		// quota of 5.
		assertEquals(5, statistics.get("total_quantity"));
		assertEquals(1, statistics.get("used_quantity"));
	}

	@Test
	public void refusesUnknownAppAndAnExhaustedQuota() throws Exception {
		AppVO app = approvedApp(1);
		String hash = DigestUtils.sha256Hex("once");
		assertEquals(0, api("create", app, "hash", hash, "algo", "sha256").get("ret"));
		// With quota 1, the same create succeeds once and then answers 1008.
		assertEquals(1008, api("create", app, "hash", hash, "algo", "sha256").get("ret"));

		AppVO unknown = new AppVO();
		unknown.setAppKey("no-such-app");
		unknown.setAppSecret("x");
		assertEquals(1003, api("statistics", unknown).get("ret"));
		// A real app key signed with the wrong secret x also gets 1003, the same as an unknown
		// key.
		unknown.setAppKey(app.getAppKey());
		assertEquals(1003, api("statistics", unknown).get("ret"));
	}

	@Test
	public void refusesATimestampThatWasNotIssuedToTheApp() throws Exception {
		AppVO issuer = approvedApp(5);
		AppVO other = approvedApp(5);
		Map<?, ?> timestamp = (Map<?, ?>) api("create", issuer, "hash", DigestUtils.sha256Hex("mine"), "algo", "sha256").get("timestamp");
		// Another app gets 1007 both when verifying the token and when retrieving by its hash.
		assertEquals(1007, api("verify", other, "timestamp", (String) timestamp.get("timestamp")).get("ret"));
		assertEquals(1007, api("retrieve", other, "hash", DigestUtils.sha256Hex("mine")).get("ret"));
	}

	@Test
	public void refusesAnUnapprovedApp() throws Exception {
		// The app is created but never approved, and statistics refuses it with 1003, like an
		// unknown key.
		AppVO app = createApp(owner(unique("owner")), "待审核应用");
		assertEquals(1003, api("statistics", app).get("ret"));
	}
}
