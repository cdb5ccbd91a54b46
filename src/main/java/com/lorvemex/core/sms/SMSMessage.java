/*
 * A single text and the phone number it goes to or came from.
 */
package com.lorvemex.core.sms;

public class SMSMessage  {

	public String phoneNumber;
	public String message;
	
	protected SMSMessage() {
		
	}
	
	protected SMSMessage(String phoneNumber, String message) {
		this.phoneNumber = phoneNumber;
		this.message = message;
	}
}
