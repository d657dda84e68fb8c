/*
 * Holds the fields submitted when an administrator is added or edited, including a role, a status
 * and the IDs of apps to assign. validateParameters rejects a blank account and a short password
 * by throwing BadFormParameterException with the message to show. Every other field is left
 * unchecked and may be null.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class AddAdminForm extends BaseForm {

	private String account;
	private String password;
	private String name;
	private String phone;
	private String email;
	private Integer role;
	private Integer status;
	private Integer[] apps;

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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer[] getApps() {
		return apps;
	}

	public void setApps(Integer[] apps) {
		this.apps = apps;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
		// trim() makes an account of only spaces count as empty, so "   " is rejected the same as
		// null.
		if (account == null || account.trim().isEmpty()) {
			throw new BadFormParameterException("账号不能为空！");
		}
		// A null password fails as well as a short one. Length counts raw characters, so "abc12"
		// (5) throws and "abc123" (6) passes.
		if (password == null || password.length() < 6) {
			throw new BadFormParameterException("密码长度不能少于6位！");
		}
	}

}
