/*
 * Wraps one openSwitch value, kept as a String.
 */
package cn.com.ixvolio.tsmp.vo;

public class OpenVO {

	private String openSwitch;

	public String getOpenSwitch() {
		return openSwitch;
	}

	public void setOpenSwitch(String openSwitch) {
		this.openSwitch = openSwitch;
	}

}
