/*
 * Custom four-digit login error codes with readable descriptions.
 */
package com.lorvemex.core.mail;

public enum POP3Code {
	
	
	
	CUSTOM_4530_INSUFFICIENT_LOGIN_DETAILS(4530,"Insufficient Login Details"),
	CUSTOM_4531_AUTHENTICATION_FAILED(4531,"Authentication failed"),
	
	;
	
	private final int code;
	private final String description;

	public int code() {
		return code;
	}

	public String description() {
		return description;
	}

	private POP3Code(int code, String description) {
		
		this.code=code;
		this.description=description;
			
	}

	/**
	 * Returns the first constant, in declaration order, whose code appears anywhere in the message
	 * as a substring. Returns null for a null message or when nothing matches.
	 */
	public static POP3Code parse(String message) {
		if(null==message) {
			return null;
		}
		for(POP3Code code : values()) {
			if(message.contains(String.valueOf(code.code()))) {
				return code;
			}
		}
		return null;
	}

}
