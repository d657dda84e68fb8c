package cn.com.ixvolio.tsmp.vo;

/**
 * Two independent text fields. Nothing here links or checks them.
 */
public class NameAndCopyrightVO {

	private String platformName;
	private String copyright;

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

}
