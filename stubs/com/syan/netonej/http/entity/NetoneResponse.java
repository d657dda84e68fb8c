/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: a raw service reply (HTTP status and body text). */
package com.syan.netonej.http.entity;

public class NetoneResponse {

	private int statusCode;
	private String retString;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getRetString() {
		return retString;
	}

	public void setRetString(String retString) {
		this.retString = retString;
	}
}
