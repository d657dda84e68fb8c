/*
 * Binds the timestamp API request. It keeps app_key, signature, hash, algo, category, target and
 * timestamp as strings under their request parameter names. validateParameters is empty, so the
 * presence and format of these values must be checked by whatever handles the request.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

/**
 * 时间戳API的请求参数
 */
public class TimestampForm extends BaseForm {

	private String app_key;
	private String signature;
	private String hash;
	private String algo;
	private String category;
	private String target;
	private String timestamp;

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getAlgo() {
		return algo;
	}

	public void setAlgo(String algo) {
		this.algo = algo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
