package cn.com.ixvolio.tsmp.vo;

/**
 * Mutable holder for one carousel item: name, url and an active value kept as a String rather than
 * a boolean.
 */
public class Carousel {

	private String name;
	private String url;
	private String active;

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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

}
