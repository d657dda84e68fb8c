/*
 * Carries the three answers to the password protection questions and turns them into a
 * PasswordSafetyModel. The model's user comes from createBy, not ID, so the acting user must be
 * set before toPasswordSafetyModel is called.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.mybatis.model.PasswordSafetyModel;

public class PasswordSafetyForm extends BaseForm {

	private String answer1;
	private String answer2;
	private String answer3;

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	/**
	 * 操作者（createBy）的密码保护问题答案
	 */
	public PasswordSafetyModel toPasswordSafetyModel() {
		PasswordSafetyModel psm = new PasswordSafetyModel();
		// An unset createBy yields a model with a null userID. The answers are copied exactly as
		// submitted, without trimming.
		psm.setUserID(getCreateBy());
		psm.setAnswer1(answer1);
		psm.setAnswer2(answer2);
		psm.setAnswer3(answer3);
		return psm;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
