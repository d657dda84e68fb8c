/*
 * Checked exception; getMessage returns the message field set by whichever constructor ran, and
 * the superclass keeps any cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampNotFoundException extends Exception{

	private String message;

	public TimestampNotFoundException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampNotFoundException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
