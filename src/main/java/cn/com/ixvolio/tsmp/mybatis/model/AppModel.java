/*
 * Carries one application's stored fields, its API credentials, an optional contact and an
 * optional parameter record, and turns them into an AppVO for display. toAppVO copies the fields
 * one by one and encodes the logo as a data URI. It builds the nested contact and parameter view
 * objects only when those records are present, so callers must load them first for them to appear.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import cn.com.ixvolio.tsmp.vo.AppParameterVO;
import cn.com.ixvolio.tsmp.vo.AppVO;
import cn.com.ixvolio.tsmp.vo.ContactVO;

import org.spongycastle.util.encoders.Base64;

public class AppModel extends BaseModel {

	private String name;
	private String url;
	private String description;
	private byte[] logo;
	private String enterpriseName;
	private String enterpriseUscCode;
	private Integer userID;
	private String reason;

	/**
	 * appSecret is the key APIService combines with the sorted request parameters to recompute a
	 * client's signature, so it must match what the client signs with.
	 */
	private String appKey;
	private String appSecret;

	private ContactModel contact;

	private AppParameterModel parameter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseUscCode() {
		return enterpriseUscCode;
	}

	public void setEnterpriseUscCode(String enterpriseUscCode) {
		this.enterpriseUscCode = enterpriseUscCode;
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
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

	public ContactModel getContact() {
		return contact;
	}

	public void setContact(ContactModel contact) {
		this.contact = contact;
	}

	public AppParameterModel getParameter() {
		return parameter;
	}

	public void setParameter(AppParameterModel parameter) {
		this.parameter = parameter;
	}

	/**
	 * Builds a new AppVO on each call; ID and status come from the inherited getters, and the rest
	 * from this model's own fields.
	 */
	public AppVO toAppVO() {

		AppVO av = new AppVO();

		av.setID(getID());
		av.setName(name);
		av.setUrl(url);
		av.setDescription(description);
		av.setStatus(getStatus());
		av.setAppKey(appKey);
		av.setAppSecret(appSecret);
		av.setReason(reason);
		// The bytes become a data URI with a fixed image/png prefix, e.g.
		// "data:image/png;base64,iVBO...". A null logo leaves the view's logo unset.
		if(logo != null) {
			av.setLogo("data:image/png;base64," + Base64.toBase64String(logo));
		}
		av.setEnterpriseName(enterpriseName);
		av.setUscCode(enterpriseUscCode);

		// The contact is copied field by field into a new ContactVO only when one is loaded;
		// otherwise the view gets no contact.
		if (contact != null) {
			ContactVO cv = new ContactVO();
			cv.setName(contact.getName());
			cv.setPhone(contact.getPhone());
			cv.setEmail(contact.getEmail());
			cv.setAddress(contact.getAddress());
			av.setContact(cv);
		}

		// Copies the quota fields (rate limit, total and used counts) with their IDs, so the view
		// can show how much of the allowance remains.
		if (parameter != null) {
			AppParameterVO apv = new AppParameterVO();
			apv.setID(parameter.getID());
			apv.setAppID(parameter.getAppID());
			apv.setRateLimit(parameter.getRateLimit());
			apv.setTotalQuantity(parameter.getTotalQuantity());
			apv.setUsedQuantity(parameter.getUsedQuantity());
			av.setParameter(apv);
		}

		return av;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
