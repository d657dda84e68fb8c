/*
 * Carries the name of a UI template to select; validateParameters accepts any value, null
 * included.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class UITemplateForm extends BaseForm {

	private String template;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
