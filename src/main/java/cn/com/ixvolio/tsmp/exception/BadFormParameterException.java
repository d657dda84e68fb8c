/*
 * Checked exception carrying a message and an optional cause; getMessage overrides Throwable to
 * return the stored field.
 */
package cn.com.ixvolio.tsmp.exception;

public class BadFormParameterException extends Exception{
	private String message;

	public BadFormParameterException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}


	public BadFormParameterException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
