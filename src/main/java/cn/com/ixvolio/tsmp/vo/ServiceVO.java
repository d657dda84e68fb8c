/*
 * Holds a phone number and two separate working-time strings, workingTime1 and workingTime2, with
 * no check or link between the two times.
 */
package cn.com.ixvolio.tsmp.vo;

public class ServiceVO {

	private String phone;
	private String workingTime1;
	private String workingTime2;

	public String getPhone() {
		return phone;
	}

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

}
