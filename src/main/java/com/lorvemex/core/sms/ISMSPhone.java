/*
 * Contract for an SMS device: send text to a number, count queued outgoing messages, and read or
 * delete stored ones.
 */
package com.lorvemex.core.sms;

import java.io.IOException;
import java.util.List;

public interface ISMSPhone   {

		public void sendMessage(
				String deviceNumber, 
				String message) throws IOException;
			
		public int getMessagesToSend();
		
		public List<SMSMessage> readMessages() throws IOException;
		
		public void deleteMessages() throws IOException;
}
