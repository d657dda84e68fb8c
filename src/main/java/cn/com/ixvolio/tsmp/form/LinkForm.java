/*
 * Holds a link's name, URL and target. validateParameters does nothing, so none of the three
 * values is checked.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class LinkForm extends BaseForm {

	private String name;
	private String url;
	private String target;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
