/*
 * Holds account, current and new password, profile fields and a target. validateParameters
 * requires a non-blank account and a password of at least six characters. It never looks at
 * newPassword; AdminService.updateAdminPassword checks that length itself. Password recovery in
 * AdminService reads only the account from this form.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

/**
 * 注册、账号信息、修改密码与找回密码共用的表单
 */
public class RegisterForm extends BaseForm {

	private String account;
	private String password;
	private String newPassword;
	private String name;
	private String phone;
	private String email;
	private String target;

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

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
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

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
		// Whitespace-only accounts count as empty because of trim().
		if (account == null || account.trim().isEmpty()) {
			throw new BadFormParameterException("账号不能为空！");
		}
		// A null password fails the same way as a short one: "12345" throws and "123456" passes.
		if (password == null || password.length() < 6) {
			throw new BadFormParameterException("密码长度不能少于6位！");
		}
	}

}
