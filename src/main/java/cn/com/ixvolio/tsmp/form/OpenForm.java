/*
 * Holds one switch string and copies it into a new OpenVO; validation does nothing.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.vo.OpenVO;

public class OpenForm extends BaseForm {

	/**
	 * Starts as null, so toOpenVO passes null through if the setter was never called.
	 */
	private String openSwitch = null;

	public String getOpenSwitch() {
		return openSwitch;
	}

	public void setOpenSwitch(String openSwitch) {
		this.openSwitch = openSwitch;
	}
	
	public OpenVO toOpenVO(){
		OpenVO vo = new OpenVO();
		vo.setOpenSwitch(openSwitch);
		return vo;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}
}
