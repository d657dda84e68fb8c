/*
 * Checked exception whose getMessage returns the string given at construction, held in a private
 * field, with or without a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampVerifyException extends Exception{

	private String message;

	public TimestampVerifyException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampVerifyException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
