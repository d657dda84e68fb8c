/*
 * Extends ActionForm with an uploaded image file and a URL for a carousel entry. It inherits
 * ActionForm's empty validation, so neither field is checked here.
 */
package cn.com.ixvolio.tsmp.form;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class AddCarouselForm extends ActionForm {

	private CommonsMultipartFile image;
	private String url;

	public CommonsMultipartFile getImage() {
		return image;
	}

	public void setImage(CommonsMultipartFile image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
