/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: certificate check by POST http://ip:port/svs/verify. */
package com.syan.netonej.http.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.syan.netonej.exception.NetonejExcepption;
import com.syan.netonej.http.entity.NetoneResponse;
import com.syan.netonej.http.entity.NetoneSVS;

public class SVSClient {

	private final String url;

	/** ip without scheme, e.g. "127.0.0.1". */
	public SVSClient(String ip, String port) {
		this.url = "http://" + ip + ":" + port + "/svs/verify";
	}

	/** The status code of the result is the HTTP code: 200 = the certificate is valid now. */
	public NetoneSVS verifyCertificate(String base64Cert) throws NetonejExcepption {
		if (base64Cert == null) {
			throw new NetonejExcepption("certificate is null");
		}
		try {
			HttpPost reply = HttpPost.post(url, "text/plain; charset=UTF-8", base64Cert.getBytes(StandardCharsets.UTF_8));
			NetoneResponse response = new NetoneResponse();
			response.setStatusCode(reply.code);
			response.setRetString(new String(reply.body, StandardCharsets.UTF_8));
			return new NetoneSVS(response);
		} catch (IOException e) {
			throw new NetonejExcepption("SVS request to " + url + " failed: " + e, e);
		}
	}
}
