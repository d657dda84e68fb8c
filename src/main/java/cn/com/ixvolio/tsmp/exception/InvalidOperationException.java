/*
 * Checked exception; each constructor copies its message into a private field so that getMessage
 * returns that string.
 */
package cn.com.ixvolio.tsmp.exception;

public class InvalidOperationException extends Exception{

	private String message;

	public InvalidOperationException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public InvalidOperationException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}


}
