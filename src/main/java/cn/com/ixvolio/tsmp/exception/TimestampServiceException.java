/*
 * Checked exception that records its constructor message in a field and returns it from
 * getMessage; the cause is optional.
 */
package cn.com.ixvolio.tsmp.exception;

public class TimestampServiceException extends Exception{

	private String message;

	public TimestampServiceException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public TimestampServiceException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
