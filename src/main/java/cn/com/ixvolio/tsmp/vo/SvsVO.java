/*
 * Key, name, url and description as strings. These are the same four fields as TsaVO, with no
 * shared type between them, so a field change must be made in each.
 */
package cn.com.ixvolio.tsmp.vo;

public class SvsVO {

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

}
