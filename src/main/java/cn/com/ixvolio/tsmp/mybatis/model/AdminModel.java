/*
 * Maps an admin table row, optionally loaded with its password protection answers and assigned
 * apps, and converts it to UserVO for pages. toUserVO copies ID, status, account, profile fields,
 * role and creation time. It copies the answers and the apps only when those relations were
 * loaded; otherwise the view leaves them unset. The password and createBy are never copied into
 * the view.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.UserVO;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台管理员：role 4 应用管理员，8 审计管理员，16 系统管理员，128 超级管理员
 */
public class AdminModel extends BaseModel {

	private String account;
	private String password;
	private String name;
	private String phone;
	private String email;
	/**
	 * Holds one of the role values in the class comment; AdminService also uses 24 for an admin
	 * who is both audit and system.
	 */
	private Integer role;
	private Integer createBy;
	private Timestamp createTime;
	private PasswordSafetyModel passwordSafety;
	/**
	 * Null when the query did not load the admin's apps; toUserVO then leaves the view's apps
	 * unset instead of setting an empty list.
	 */
	private List<AppModel> apps;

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

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public Integer getCreateBy() {
		return createBy;
	}

	public void setCreateBy(Integer createBy) {
		this.createBy = createBy;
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

	public List<AppModel> getApps() {
		return apps;
	}

	public void setApps(List<AppModel> apps) {
		this.apps = apps;
	}

	public UserVO toUserVO() {
		UserVO uv = new UserVO();
		uv.setID(getID());
		uv.setStatus(getStatus());
		uv.setAccount(account);
		uv.setName(name);
		uv.setPhone(phone);
		uv.setEmail(email);
		uv.setRole(role);
		uv.setCreateTime(createTime);
		if (passwordSafety != null) {
			uv.setAnswer1(passwordSafety.getAnswer1());
			uv.setAnswer2(passwordSafety.getAnswer2());
			uv.setAnswer3(passwordSafety.getAnswer3());
		}
		if (apps != null) {
			// Each AppModel becomes an AppVO through its own toAppVO, in the same order.
			List<AppVO> avs = new ArrayList<AppVO>();
			for (AppModel am : apps) {
				avs.add(am.toAppVO());
			}
			uv.setApps(avs);
		}
		return uv;
	}

}
