/*
 * Checked exception that wraps an optional cause and returns from getMessage the string passed to
 * its constructor.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampCreateException extends Exception{

	private String message;

	public TimestampCreateException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampCreateException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
