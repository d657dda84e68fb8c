/*
 * Checked exception that keeps the constructor message in its own field and returns it from
 * getMessage, with or without a cause.
 */
package cn.com.ixvolio.tsmp.exception;

public class ExpectedException extends Exception{
	private String message;

	public ExpectedException(String mess,Throwable cause) {
		super(mess,cause);
		message = mess;
	}


	public ExpectedException(String mess) {
		super(mess);
		message = mess;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

}
