/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: the SVS certificate-verification result (HTTP status code). */
package com.syan.netonej.http.entity;

public class NetoneSVS {

	private final int statusCode;

	public NetoneSVS(NetoneResponse response) {
		this.statusCode = response.getStatusCode();
	}

	public int getStatusCode() {
		return statusCode;
	}
}
