/*
 * Carries a contact's name, phone, email and address. validateParameters is empty, so every field
 * passes as submitted, including null or blank values.
 */
package cn.com.ixvolio.tsmp.form;

import cn.com.ixvolio.tsmp.exception.BadFormParameterException;

public class ContactForm extends BaseForm {

	private String name;
	private String phone;
	private String email;
	private String address;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Accepts any input, even with all four fields null.
	 */
	@Override
	public void validateParameters() throws BadFormParameterException {
	}

}
