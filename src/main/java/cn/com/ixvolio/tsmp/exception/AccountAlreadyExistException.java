/*
 * Checked exception for an account that already exists; it keeps the message it was built with in
 * its own field.
 */
package cn.com.ixvolio.tsmp.exception;

public class AccountAlreadyExistException extends Exception{

	private String message;

	public AccountAlreadyExistException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public AccountAlreadyExistException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
