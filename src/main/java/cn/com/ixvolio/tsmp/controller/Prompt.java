/*
 * Carries a numeric code and a message for a page prompt; the one-argument constructor passes code
 * 0, which marks an ordinary notice rather than an error.
 */
package cn.com.ixvolio.tsmp.controller;

/**
 * 页面提示信息（重定向后的 messenger）：code 0 为一般提示，其他为错误
 */
public class Prompt {

	private int code;
	private String message;

	public Prompt(String message) {
		this(0, message);
	}

	public Prompt(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
