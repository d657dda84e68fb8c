/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: the SDK's checked exception (vendor spelling kept). */
package com.syan.netonej.exception;

public class NetonejExcepption extends Exception {

	private static final long serialVersionUID = 1L;

	public NetonejExcepption(String message) {
		super(message);
	}

	public NetonejExcepption(String message, Throwable cause) {
		super(message, cause);
	}
}
