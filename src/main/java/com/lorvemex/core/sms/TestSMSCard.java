/*
 * Prints each send to standard output instead of queuing it, reads nothing and deletes nothing, so
 * its queue count stays zero.
 */
package com.lorvemex.core.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestSMSCard extends SMSPhone {

	public TestSMSCard() {

	}
	
	public void sendMessage(String deviceNumber, String message) throws IOException  {
		System.out.println("TestSMSCard:Sending to:"+deviceNumber+" Message:"+message);
	}

	public List<SMSMessage> readMessages() throws IOException  {
		return new ArrayList<SMSMessage>();
	}

	public void deleteMessages() throws IOException {
		
	}
}
