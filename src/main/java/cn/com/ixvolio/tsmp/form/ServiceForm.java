/*
 * Carries a phone string and two working-time strings, copies all three unchanged into a new
 * ServiceVO, and performs no validation.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import cn.com.ixvolio.tsmp.vo.ServiceVO;

public class ServiceForm extends BaseForm {

	private String phone;
	private String workingTime1;
	private String workingTime2;
	
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWorkingTime1() {
		return workingTime1;
	}
	public void setWorkingTime1(String workingTime1) {
		this.workingTime1 = workingTime1;
	}
	public String getWorkingTime2() {
		return workingTime2;
	}
	public void setWorkingTime2(String workingTime2) {
		this.workingTime2 = workingTime2;
	}
	/**
	 * Each call returns a new ServiceVO, with workingTime1 copied to workingTime1 and workingTime2
	 * to workingTime2, nulls included.
	 */
	public ServiceVO toServiceVO(){
		ServiceVO sv = new ServiceVO();
		sv.setPhone(phone);
		sv.setWorkingTime1(workingTime1);
		sv.setWorkingTime2(workingTime2);
		return sv;
	}
	
	/**
	 * Left empty, so any phone or working-time values, including null, pass validation.
	 */
	@Override
	public void validateParameters() throws BadFormParameterException {
	}
}
