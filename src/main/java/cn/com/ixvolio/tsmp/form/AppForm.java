/*
 * Collects an application's name, URL, description and uploaded logo, together with its enterprise
 * name, code and contact details. Only the name is validated: a null, empty or whitespace-only
 * name raises BadFormParameterException. Every other field, including the logo file, may be null
 * when validation passes, so code that reads them must allow for that.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class AppForm extends BaseForm {

	private String name;
	private String url;
	private String description;
	private CommonsMultipartFile logo;
	private String enterpriseName;
	private String uscCode;
	private String contactName;
	private String contactPhone;
	private String contactEmail;
	private String contactAddress;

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

	public CommonsMultipartFile getLogo() {
		return logo;
	}

	public void setLogo(CommonsMultipartFile logo) {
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

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	@Override
	public void validateParameters() throws BadFormParameterException {
		// trim() runs before isEmpty(), so a name of only spaces is rejected just like a missing
		// one, while " App " passes with its spaces kept.
		if (name == null || name.trim().isEmpty()) {
			throw new BadFormParameterException("应用名称不能为空！");
		}
	}

}
