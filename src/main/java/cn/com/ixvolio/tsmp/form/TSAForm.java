/*
 * Holds one service's key, name, URL and description. Validation requires both the name and the
 * URL; the key and description may be null.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

/**
 * TSA 与 SVS 服务设置
 */
public class TSAForm extends BaseForm {

	private String key;
	private String name;
	private String url;
	private String description;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
		// The name and the URL must each be non-blank after trimming. If either is null, empty or
		// spaces only, one combined message is thrown.
		if (name == null || name.trim().isEmpty() || url == null || url.trim().isEmpty()) {
			throw new BadFormParameterException("服务名称和地址不能为空！");
		}
	}

}
