/*
 * Checked exception keeping the constructor message in its own field, returned unchanged by
 * getMessage, with an optional chained cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampExceedLimitException extends Exception{

	private String message;

	public TimestampExceedLimitException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampExceedLimitException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
