/*
 * Generic form holding an action name and a target string on top of the BaseForm fields. Its
 * validateParameters accepts every input, so any check on action or target has to happen in the
 * caller.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

/**
 * 通用操作表单：操作类型与操作对象
 */
public class ActionForm extends BaseForm {

	private String action;
	private String target;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
