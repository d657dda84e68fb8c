/*
 * Checked exception for a bad account status; both constructors record the message, and the
 * two-argument one also keeps a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class BadAccountStatusException extends Exception{
	private String message;

	public BadAccountStatusException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}


	public BadAccountStatusException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
