/*
 * Checked exception that stores its constructor message in a private field, which getMessage
 * returns; a cause may be chained.
 */
package cn.com.ixvolio.tsmp.exception;

public class AppServiceException extends Exception{

	private String message;

	public AppServiceException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public AppServiceException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
