/*
 * MailException subtype for errors reported by a mail server, adding which protocol's server
 * raised them. MailExceptionUtils builds these with a parsed code and then sets the type through
 * the setter.
 */
package com.lorvemex.core.mail;

public class MailServerException extends MailException {
	private static final long serialVersionUID = 1L;
	
	public static enum MailServerType {
		SMTP,IMAP4,POP3;
	}
	

	/**
	 * Null unless set by the five-argument constructor or by setServerType; createReceiveException
	 * leaves it null when no server type string is given.
	 */
	private MailServerType serverType;
	
	public MailServerException () {
		super();
	}
	
	public MailServerException(String message,
			Throwable cause,int errorCode) {
		super(message, cause,errorCode);
	}
	
	
	public MailServerException(String message,
			Throwable cause,int errorCode,String errorDescription,MailServerType serverType) {
		this(message, cause, errorCode, errorDescription);
		this.serverType=serverType;
	}
	
	public MailServerException(String message,
			Throwable cause,int errorCode,String errorDescription) {
		super(message, cause, errorCode, errorDescription);
	}
	
	public MailServerException(String message,
			Throwable cause) {
		super(message, cause);
	}
	
	public MailServerException(String message) {
		super(message);
	}
	
	public MailServerException(Throwable cause) {
		super(cause);
	}

	public MailServerType getServerType() {
		return serverType;
	}

	public void setServerType(MailServerType serverType) {
		this.serverType = serverType;
	}
	
	
}
