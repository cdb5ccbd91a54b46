/*
 * Checked exception for mail failures that can carry a numeric mail error code and a description
 * as well as a message and cause. Its subclasses separate network failures from server failures,
 * and MailExceptionUtils reads the code to classify them.
 */
package com.lorvemex.core.mail;

public class MailException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays 0 unless a code-taking constructor sets it.
	 */
	private int errorCode;
	
	private String errorDescription;
	
	
	public MailException () {
		super();
	}
	
	public MailException(String message,
			Throwable cause) {
		super(message, cause);
	}
	
	public MailException(String message,
			Throwable cause, int errorCode) {
		super(message, cause);
		this.errorCode= errorCode;
	}
	
	public MailException(String message,
			Throwable cause, int errorCode,String errorDescription) {
		this(message, cause, errorCode);
		this.errorDescription=errorDescription;
	}
	
	public MailException(String message) {
		super(message);
	}
	
	public MailException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
	
	
}
