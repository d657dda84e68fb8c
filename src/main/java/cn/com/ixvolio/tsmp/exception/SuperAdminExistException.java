/*
 * Checked exception whose message is recorded in a private field and handed back by getMessage; a
 * cause can be attached.
 */
package cn.com.ixvolio.tsmp.exception;

public class SuperAdminExistException extends Exception{

	private String message;

	public SuperAdminExistException(String mess, Throwable cause) {
		super(mess,cause);
		message = mess;
	}

	public SuperAdminExistException(String mess) {
		super(mess);
		message = mess;
	}

	public String getMessage() {
		return message;
	}

}
