/*
 * Copies a NetONE time-stamp response into a read-only result for the API.
 */
package cn.com.ixvolio.tsmp.vo;

import com.syan.netonej.http.entity.NetoneTSA;

/**
 * API返回的时间戳：timestamp 为时间戳响应的Base64，验证时原样提交
 */
public class NetONETimestampVO {

	private String timestamp;
	private String hash;
	private String algo;
	private String signer;

	public NetONETimestampVO(NetoneTSA tsa) {
		// The Base64 response is kept unchanged so a client can submit it as-is for verification.
		timestamp = tsa.getTimestampbase64();
		// The imprint is the hash that was stamped, and algo names the hash algorithm that
		// produced it.
		hash = tsa.getImprint();
		algo = tsa.getAlgo();
		signer = tsa.getSubject();
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getHash() {
		return hash;
	}

	public String getAlgo() {
		return algo;
	}

	public String getSigner() {
		return signer;
	}
}
