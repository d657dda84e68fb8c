/*
 * Checked exception holding its message in a field that getMessage returns; the two-argument
 * constructor also chains a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class PasswordRecoverException extends Exception{

	private String message;

	public PasswordRecoverException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public PasswordRecoverException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
