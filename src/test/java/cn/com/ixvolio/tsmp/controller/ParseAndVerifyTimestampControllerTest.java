/*
 * Exercises the open /open/timestamp/parse endpoint with action "cp", which parses a base64
 * timestamp reply and reports whether this service issued it and whether its imprint equals
 * targetFileHash. Replies come from three places: this service's app API, a separate
 * NetoneStandInServer reached through TSAClient, and a reply built here with Spongy Castle that
 * carries no TSA name. The @Before turns the open service on first, since the last test shows the
 * endpoint answers 404 while it is off. Match flags come back as the strings "1" and "0"; ret is 0
 * on success and -1 on bad input.
 */
package cn.com.ixvolio.tsmp.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.com.ixvolio.tsmp.TsmpTestSupport;
import cn.com.ixvolio.tsmp.vo.AppVO;

import com.syan.netonej.http.client.TSAClient;
import com.syan.netonej.server.NetoneStandInServer;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.ExtendedKeyUsage;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.DigestCalculatorProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.tsp.TSPAlgorithms;
import org.spongycastle.tsp.TimeStampRequestGenerator;
import org.spongycastle.tsp.TimeStampResponseGenerator;
import org.spongycastle.tsp.TimeStampTokenGenerator;
import org.spongycastle.util.encoders.Base64;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Parse a timestamp and compare its issuer and source (open service). */
public class ParseAndVerifyTimestampControllerTest extends TsmpTestSupport {

	/**
	 * The same SHA-256 hex is both the imprint stamped and the targetFileHash compared, so
	 * sourceMatch is "1" unless a test passes another hash.
	 */
	private String hash = DigestUtils.sha256Hex("source file");

	@Before
	public void openService() throws Exception {
		// Needed before every test because refusesBadInputAndAClosedService switches the service
		// off.
		json(post("/backend/system/setup/open").session(superAdmin()).param("openSwitch", "1"));
	}

	/**
	 * Builds the request without performing it, so callers can hand it to json or perform;
	 * vcondition asks for both the issuer and the source check.
	 */
	private MockHttpServletRequestBuilder parse(String tsr, String targetFileHash) {
		return post("/open/timestamp/parse").param("action", "cp").param("timestampContent", tsr)
				.param("vcondition", "issuer", "source").param("targetFileHash", targetFileHash);
	}

	@Test
	public void parsesAndComparesIssuerAndSource() throws Exception {
		AppVO app = approvedApp(5);
		// The create reply nests the base64 timestamp reply under timestamp.timestamp.
		String tsr = (String) ((Map<?, ?>) api("create", app, "hash", hash, "algo", "sha256").get("timestamp")).get("timestamp");

		Map<String, Object> result = json(parse(tsr, hash));
		assertEquals(0, result.get("ret"));
		assertEquals(hash, ((Map<?, ?>) result.get("tsr")).get("hexImprint"));
		assertEquals("1", result.get("issuerMatch"));
		assertEquals("1", result.get("sourceMatch"));

		// The same reply checked against a different file's hash gives sourceMatch "0".
		assertEquals("0", json(parse(tsr, DigestUtils.sha256Hex("another file"))).get("sourceMatch"));
	}

	@Test
	public void anotherTsaIsNotTheIssuer() throws Exception {
		NetoneStandInServer other = NetoneStandInServer.start(0, 365);
		try {
			// The hex hash is decoded back to raw bytes before it is stamped with sha256.
			String tsr = new TSAClient("http://127.0.0.1", String.valueOf(other.getPort()))
					.createTimestamp(Hex.decodeHex(hash), "sha256", 1).getTimestampbase64();
			// A reply signed by the other TSA is parsed, but issuerMatch is "0".
			assertEquals("0", json(parse(tsr, hash)).get("issuerMatch"));
		} finally {
			other.stop();
		}
	}

	/** A reply of a TSA that leaves out its name (optional in RFC 3161), signed with a key made here. */
	private String replyWithoutTsaName() throws Exception {
		// One RSA key pair both self-signs the certificate and signs the token.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair keys = kpg.generateKeyPair();
		X500Name subject = new X500Name("CN=Unnamed TSA");
		long now = System.currentTimeMillis();
		// Issuer and subject are the same name, so the certificate is self-signed; it is valid one
		// minute either side of now.
		JcaX509v3CertificateBuilder certificate = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, new Date(now - 60000),
				new Date(now + 60000), subject, keys.getPublic());
		// RFC 3161 requires a TSA certificate to carry a critical timeStamping extended key usage,
		// and the token generator checks for it.
		certificate.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509CertificateHolder holder = certificate.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
		DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
		// No TSA name is set on the generator, so the token's optional tsa field stays absent.
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(digests).build(
				new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), holder),
				digests.get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)), new ASN1ObjectIdentifier("1.2.3.4.1"));
		// A SHA-256 request for the hash bytes is answered with serial number 10 and the current
		// time; TSPAlgorithms.ALLOWED accepts the SHA-256 request, and the whole response is
		// DER-encoded and then base64.
		return Base64.toBase64String(new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(
				new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, Hex.decodeHex(hash)), BigInteger.TEN, new Date()).getEncoded());
	}

	@Test
	public void parsesAReplyThatNamesNoTsa() throws Exception {
		// Parsing works without a TSA name; only ret, the imprint and sourceMatch are checked, not
		// issuerMatch.
		Map<String, Object> result = json(parse(replyWithoutTsaName(), hash));
		assertEquals(0, result.get("ret"));
		assertEquals(hash, ((Map<?, ?>) result.get("tsr")).get("hexImprint"));
		assertEquals("1", result.get("sourceMatch"));
	}

	@Test
	public void refusesBadInputAndAClosedService() throws Exception {
		// Text that is not a timestamp reply and an unknown action both give ret -1.
		assertEquals(-1, json(parse("not a timestamp", hash)).get("ret"));
		assertEquals(-1, json(post("/open/timestamp/parse").param("action", "xx")).get("ret"));
		// With the switch at 0 the same endpoint answers 404.
		json(post("/backend/system/setup/open").session(superAdmin()).param("openSwitch", "0"));
		assertEquals(404, perform(parse("x", hash)).getResponse().getStatus());
	}
}
