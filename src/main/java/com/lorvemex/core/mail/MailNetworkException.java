/*
 * MailException subtype for failures reaching the server, such as refused connections, timeouts
 * and unknown hosts; evaluateExceptionPersistence treats every instance as temporary.
 */
package com.lorvemex.core.mail;

public class MailNetworkException extends MailException {
	private static final long serialVersionUID = 1L;

	public MailNetworkException () {
		super();
	}
	
	public MailNetworkException(String message,
			Throwable cause,int errorCode) {
		super(message, cause,errorCode);
	}
	
	public MailNetworkException(String message,
			Throwable cause) {
		super(message, cause);
	}
	
	public MailNetworkException(String message) {
		super(message);
	}
	
	public MailNetworkException(Throwable cause) {
		super(cause);
	}
	
}
