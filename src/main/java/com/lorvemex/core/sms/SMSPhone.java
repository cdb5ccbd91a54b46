/*
 * Keeps the outgoing queue shared by subclasses, with every access locked on the list itself so a
 * sender thread and callers can share it.
 */
package com.lorvemex.core.sms;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;

public abstract class SMSPhone implements ISMSPhone {
    private ArrayList<SMSMessage> sendMessages = new ArrayList<SMSMessage>();
    
    private static Logger logger = Logger.getLogger(SMSPhone.class.getName());
    
	public int getMessagesToSend() {
		int size = 0;
		synchronized( sendMessages ) {
			size = sendMessages.size();
		}
		return size;
	}
  
    protected void addMessage(SMSMessage msg) {
        synchronized( sendMessages ) {
            sendMessages.add(msg);
        }
    }

    /**
     * Peeks without removing, so the same head comes back until messageSent or messageError drops
     * it; null means the queue is empty.
     */
    protected SMSMessage getMessageToSend() {
    	SMSMessage msg = null;
        synchronized( sendMessages ) {
        	if( sendMessages.size() > 0 ) {
        		msg = sendMessages.get(0);
        	}
        }
        return msg;
    }

    /**
     * SMSMessage keeps Object equality, so this removes that exact instance.
     */
    protected void messageSent(SMSMessage sms) {
        synchronized (sendMessages) {
			sendMessages.remove(sms);
		}
    }

    protected void messageError(SMSMessage sms, Throwable t) {
        synchronized (sendMessages) {
			sendMessages.remove(sms);
		}
        logger.log(Logger.LOG_ERROR,"Error sending message",t);
    }

}
