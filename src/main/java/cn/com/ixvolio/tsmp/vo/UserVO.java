/*
 * Plain mutable holder for one user record: account and contact details, role and status codes, a
 * reason text, a creation time, three answer strings, and a list of AppVO entries. Every field has
 * a getter and setter that store and return the value directly, and nothing here validates, copies
 * or relates the fields to each other.
 */
package cn.com.ixvolio.tsmp.vo;

import java.sql.Timestamp;
import java.util.List;

public class UserVO {

	private Integer ID;
	/**
	 * Status and role are Integer rather than int, so both can be null when unset.
	 */
	private Integer status;
	private String account;
	private String name;
	private String phone;
	private String email;
	private Integer role;
	private String reason;
	/**
	 * The same Timestamp instance is shared with the caller in both directions, so later mutation
	 * of it shows up here.
	 */
	private Timestamp createTime;
	private String answer1;
	private String answer2;
	private String answer3;
	/**
	 * The setter keeps the caller's list and the getter returns that same list, so adding or
	 * removing items through either reference changes this user's apps. It stays null until set.
	 */
	private List<AppVO> apps;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public List<AppVO> getApps() {
		return apps;
	}

	public void setApps(List<AppVO> apps) {
		this.apps = apps;
	}

}
