/*
 * Holds the user agreement text as one string; no validation is applied to it.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class UserAgreementForm extends BaseForm {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
