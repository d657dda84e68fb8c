/*
 * Holds a key, a path and an Integer threshold; the boxed threshold stays null until set, so
 * unboxing it before then throws.
 */
package cn.com.ixvolio.tsmp.vo;

public class DiskVO {

	private String key;
	private String path;
	private Integer threshold;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getThreshold() {
		return threshold;
	}

	public void setThreshold(Integer threshold) {
		this.threshold = threshold;
	}

}
