/*
 * Name and url pair; the no-argument constructor leaves both null, while the two-argument one
 * fills both at once.
 */
package cn.com.ixvolio.tsmp.vo;

public class Link {

	private String name;
	private String url;

	public Link() {
	}

	public Link(String name, String url) {
		this.name = name;
		this.url = url;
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

}
