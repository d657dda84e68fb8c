/*
 * Abstract base for the submitted forms. It carries the ID of the record being acted on, the
 * acting user's ID in createBy and the client address. It also requires each subclass to supply
 * validateParameters, which reports bad input by throwing BadFormParameterException.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

/**
 * 表单基类：操作对象ID、操作者ID与操作者IP
 */
public abstract class BaseForm {

	private Integer ID;
	private Integer createBy;
	private String remoteAddress;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public Integer getCreateBy() {
		return createBy;
	}

	public void setCreateBy(Integer createBy) {
		this.createBy = createBy;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public abstract void validateParameters() throws BadFormParameterException;

}
