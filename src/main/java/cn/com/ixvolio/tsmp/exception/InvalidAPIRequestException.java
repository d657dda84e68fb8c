/*
 * Checked exception for an invalid API request; the message passed at construction is kept and
 * returned unchanged by getMessage.
 */
package cn.com.ixvolio.tsmp.exception;

public class InvalidAPIRequestException extends Exception{
	private String message;

	public InvalidAPIRequestException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}


	public InvalidAPIRequestException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
