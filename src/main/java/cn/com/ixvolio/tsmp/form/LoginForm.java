/*
 * Binds the login request: account, password, captcha code, a field named p and a redirect_uri.
 * Unlike the other forms it does not extend BaseForm, so it has no validateParameters, no record
 * ID and no client address.
 */
package cn.com.ixvolio.tsmp.form;

public class LoginForm {

	private String account;
	private String password;
	private String captchaCode;
	private String p;
	private String redirect_uri;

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

	public String getCaptchaCode() {
		return captchaCode;
	}

	public void setCaptchaCode(String captchaCode) {
		this.captchaCode = captchaCode;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

}
