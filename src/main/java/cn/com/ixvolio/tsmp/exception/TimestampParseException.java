/*
 * Checked exception storing its message in a private field for getMessage, built either from a
 * message alone or with a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampParseException extends Exception{

	private String message;

	public TimestampParseException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampParseException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
