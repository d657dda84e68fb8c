package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.vo.NameAndCopyrightVO;

public class NameAndCopyrightForm extends BaseForm {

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

	/**
	 * Builds a fresh VO on every call, copying both string references as they are, nulls included.
	 */
	public NameAndCopyrightVO toNameAndCopyrightVO(){
		NameAndCopyrightVO ncv = new NameAndCopyrightVO();
		ncv.setPlatformName(platformName);
		ncv.setCopyright(copyright);
		return ncv;
	}
	/**
	 * The empty body means validation never throws BadFormParameterException for this form.
	 */
	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
