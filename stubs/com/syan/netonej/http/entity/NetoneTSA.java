/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: an RFC 3161 TimeStampResponse parsed with spongycastle, keeping the exact reply bytes. */
package com.syan.netonej.http.entity;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.tsp.TSPException;
import org.spongycastle.tsp.TimeStampResponse;
import org.spongycastle.tsp.TimeStampToken;

public class NetoneTSA {

	private final int statusCode;
	private final byte[] encoded;
	private final TimeStampToken token;

	/** Parses r's retString (base64 of a DER TimeStampResponse); a reply without a token throws TSPException. */
	public NetoneTSA(NetoneResponse r) throws TSPException, IOException {
		if (r == null || r.getRetString() == null) {
			throw new IOException("no timestamp response");
		}
		this.statusCode = r.getStatusCode();
		this.encoded = Base64.decodeBase64(r.getRetString());
		TimeStampResponse response = new TimeStampResponse(encoded);
		this.token = response.getTimeStampToken();
		if (token == null) {
			throw new TSPException("timestamp not granted (status " + response.getStatus() + ": "
					+ response.getStatusString() + ")");
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** The reply bytes exactly as received. */
	public byte[] getEncoded() {
		return encoded.clone();
	}

	public String getTimestampbase64() {
		return Base64.encodeBase64String(encoded);
	}

	/** The message imprint digest, lower-case hex. */
	public String getImprint() {
		return Hex.encodeHexString(token.getTimeStampInfo().getMessageImprintDigest());
	}

	/** The message imprint algorithm: md5, sha1, sha256, sha512, sm3, or else the OID. */
	public String getAlgo() {
		ASN1ObjectIdentifier oid = token.getTimeStampInfo().getMessageImprintAlgOID();
		String id = oid.getId();
		if ("1.2.840.113549.2.5".equals(id)) {
			return "md5";
		} else if ("1.3.14.3.2.26".equals(id)) {
			return "sha1";
		} else if ("2.16.840.1.101.3.4.2.1".equals(id)) {
			return "sha256";
		} else if ("2.16.840.1.101.3.4.2.3".equals(id)) {
			return "sha512";
		} else if ("1.2.156.10197.1.401".equals(id)) {
			return "sm3";
		}
		return id;
	}

	/** Subject of the certificate in the token that matches the signer id; null if none. */
	@SuppressWarnings("unchecked")
	public String getSubject() {
		Collection<X509CertificateHolder> matches = token.getCertificates().getMatches(token.getSID());
		for (X509CertificateHolder cert : matches) {
			return cert.getSubject().toString();
		}
		return null;
	}
}
