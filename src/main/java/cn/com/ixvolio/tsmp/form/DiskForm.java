/*
 * Holds a disk setting key, a path and a usage threshold. Only the threshold is checked; the key
 * and path may be null.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class DiskForm extends BaseForm {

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

	@Override
	public void validateParameters() throws BadFormParameterException {
		// The threshold must be an integer from 1 to 100 inclusive. Null, 0 and 101 throw, while 1
		// and 100 pass.
		if (threshold == null || threshold < 1 || threshold > 100) {
			throw new BadFormParameterException("磁盘阀值须为1到100之间的整数！");
		}
	}

}
