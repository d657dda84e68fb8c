/*
 * Carries an app's details to pages and APIs, including its credentials, contact and request
 * limits. Rows are turned into it by AppModel.toAppVO.
 */
package cn.com.ixvolio.tsmp.vo;

public class AppVO {

	private Integer ID;
	/**
	 * 0 means awaiting review, 1 normal, 2 rejected and 3 frozen, matching AppService.auditApp and
	 * LoginService.checkStatus.
	 */
	private Integer status;
	private String name;
	private String url;
	private String description;
	/**
	 * Held as a String here, while AppModel stores the uploaded logo as bytes.
	 */
	private String logo;
	private String enterpriseName;
	private String uscCode;
	/**
	 * Filled with the reject reason when auditApp rejects the app.
	 */
	private String reason;
	/**
	 * appKey is 32 hex characters; appSecret is the 64-character SHA-256 hex digest created in
	 * addApp.
	 */
	private String appKey;
	private String appSecret;
	/**
	 * Both nested objects may be null when the source row has no contact or parameter data.
	 */
	private ContactVO contact;
	private AppParameterVO parameter;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getUscCode() {
		return uscCode;
	}

	public void setUscCode(String uscCode) {
		this.uscCode = uscCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public ContactVO getContact() {
		return contact;
	}

	public void setContact(ContactVO contact) {
		this.contact = contact;
	}

	public AppParameterVO getParameter() {
		return parameter;
	}

	public void setParameter(AppParameterVO parameter) {
		this.parameter = parameter;
	}

}
