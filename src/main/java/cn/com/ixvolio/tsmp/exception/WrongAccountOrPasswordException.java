/*
 * Checked exception for a wrong account or password; the message passed in is stored and returned
 * by getMessage, optionally with a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class WrongAccountOrPasswordException extends Exception{

	private String message;

	public WrongAccountOrPasswordException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public WrongAccountOrPasswordException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
