/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: RFC 3161 client for POST url:port/tsa and url:port/tsa/verify. */
package com.syan.netonej.http.client;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.tsp.TSPException;
import org.spongycastle.tsp.TimeStampRequest;
import org.spongycastle.tsp.TimeStampRequestGenerator;
import org.spongycastle.tsp.TimeStampResponse;

import com.syan.netonej.exception.NetonejExcepption;
import com.syan.netonej.http.entity.NetoneResponse;
import com.syan.netonej.http.entity.NetoneTSA;

public class TSAClient {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String baseUrl;

	/** url with scheme and no trailing slash, e.g. "http://127.0.0.1"; port e.g. "9198". */
	public TSAClient(String url, String port) {
		this.baseUrl = url + ":" + port;
	}

	/** Requests a timestamp for the digest; certReq == 1 asks for the TSA certificate in the token. */
	public NetoneTSA createTimestamp(byte[] digest, String algo, int certReq) throws NetonejExcepption {
		if (digest == null) {
			throw new NetonejExcepption("digest is null");
		}
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		generator.setCertReq(certReq == 1);
		TimeStampRequest request = generator.generate(algorithm(algo), digest, new BigInteger(64, RANDOM));
		String url = baseUrl + "/tsa";
		HttpPost reply;
		try {
			reply = HttpPost.post(url, "application/timestamp-query", request.getEncoded());
		} catch (IOException e) {
			throw new NetonejExcepption("TSA request to " + url + " failed: " + e, e);
		}
		if (reply.code != 200) {
			throw new NetonejExcepption("TSA " + url + " answered HTTP " + reply.code);
		}
		try {
			new TimeStampResponse(reply.body).validate(request);
			NetoneResponse response = new NetoneResponse();
			response.setStatusCode(reply.code);
			response.setRetString(Base64.encodeBase64String(reply.body));
			return new NetoneTSA(response);
		} catch (TSPException | IOException e) {
			throw new NetonejExcepption("bad TSA reply from " + url + ": " + e.getMessage(), e);
		}
	}

	/** Asks the TSA whether it signed this reply (base64 DER TimeStampResponse); anything but HTTP 200 throws. */
	public NetoneTSA verifyTimestamp(String base64Tsr) throws NetonejExcepption {
		if (base64Tsr == null) {
			throw new NetonejExcepption("timestamp is null");
		}
		String url = baseUrl + "/tsa/verify";
		HttpPost reply;
		try {
			reply = HttpPost.post(url, "text/plain; charset=UTF-8", base64Tsr.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new NetonejExcepption("TSA verify request to " + url + " failed: " + e, e);
		}
		if (reply.code != 200) {
			throw new NetonejExcepption("timestamp not verified by " + url + " (HTTP " + reply.code + ")");
		}
		try {
			NetoneResponse response = new NetoneResponse();
			response.setStatusCode(reply.code);
			response.setRetString(base64Tsr);
			return new NetoneTSA(response);
		} catch (TSPException | IOException e) {
			throw new NetonejExcepption("cannot parse timestamp: " + e.getMessage(), e);
		}
	}

	/** md5, sha1, sha256, sha512, sm3; anything else is taken as sha512. */
	private static ASN1ObjectIdentifier algorithm(String algo) {
		if ("md5".equalsIgnoreCase(algo)) {
			return new ASN1ObjectIdentifier("1.2.840.113549.2.5");
		} else if ("sha1".equalsIgnoreCase(algo)) {
			return new ASN1ObjectIdentifier("1.3.14.3.2.26");
		} else if ("sha256".equalsIgnoreCase(algo)) {
			return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
		} else if ("sm3".equalsIgnoreCase(algo)) {
			return new ASN1ObjectIdentifier("1.2.156.10197.1.401");
		}
		return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
	}
}
