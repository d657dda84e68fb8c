/*
 * Carries a feedback entry's user name, title, content and a target string. Validation accepts all
 * values, so this form does not reject an empty title or empty content.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class FeedbackForm extends BaseForm {

	private String userName;
	private String title;
	private String content;
	private String target;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
