/*
 * Checked exception whose getMessage returns the exact string given to either constructor, with an
 * optional wrapped cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class AddCarouselException extends Exception{

	private String message;

	public AddCarouselException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public AddCarouselException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
