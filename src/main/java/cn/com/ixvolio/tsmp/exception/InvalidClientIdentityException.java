/*
 * Checked exception for an invalid client identity; it stores the given message, optionally with a
 * chained cause, and returns it from getMessage.
 */
package cn.com.ixvolio.tsmp.exception;

public class InvalidClientIdentityException extends Exception{
	private String message;

	public InvalidClientIdentityException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}


	public InvalidClientIdentityException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
