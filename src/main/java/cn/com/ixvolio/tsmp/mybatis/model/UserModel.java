/*
 * Maps a front-end user row, optionally with the user's password protection answers, and converts
 * it to UserVO. Unlike AdminModel it has no role column, and its view also carries the stored
 * reason text. It never copies the password into the view.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import cn.com.ixvolio.tsmp.vo.UserVO;
import java.sql.Timestamp;

/**
 * 应用所有者（前台用户）：status 0 待审核，1 正常，2 驳回，3 冻结
 */
public class UserModel extends BaseModel {

	private String account;
	private String password;
	private String name;
	private String phone;
	private String email;
	private String reason;
	private Timestamp createTime;
	private PasswordSafetyModel passwordSafety;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public PasswordSafetyModel getPasswordSafety() {
		return passwordSafety;
	}

	public void setPasswordSafety(PasswordSafetyModel passwordSafety) {
		this.passwordSafety = passwordSafety;
	}

	public UserVO toUserVO() {
		UserVO uv = new UserVO();
		uv.setID(getID());
		uv.setStatus(getStatus());
		uv.setAccount(account);
		uv.setName(name);
		uv.setPhone(phone);
		uv.setEmail(email);
		uv.setReason(reason);
		uv.setCreateTime(createTime);
		// Always 2, which differs from every admin role value (4, 8, 16, 24, 128), keeping users
		// distinct from admins in the shared UserVO.
		uv.setRole(2);
		// The answers are copied only when the query loaded them; otherwise the view's answers
		// stay unset.
		if (passwordSafety != null) {
			uv.setAnswer1(passwordSafety.getAnswer1());
			uv.setAnswer2(passwordSafety.getAnswer2());
			uv.setAnswer3(passwordSafety.getAnswer3());
		}
		return uv;
	}

}
