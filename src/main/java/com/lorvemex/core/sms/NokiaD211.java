/*
 * Drives an SMS device through a native library: sends are queued and handed to a background
 * thread, while reads and deletes run on the caller's thread. Every device operation opens, acts,
 * then closes, all under the static interfaceSync lock, so a send never overlaps a read or delete
 * across instances. If the library fails to load, reads and deletes throw IOException and no send
 * thread starts, so queued messages just accumulate.
 */
package com.lorvemex.core.sms;

import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NokiaD211 extends SMSPhone{

	private static final int OK= 0;
	/**
	 * Number of storage slots that reads and deletes walk, indexes 0 to 14.
	 */
	private static final int MAX_MESSAGES = 15;
	
	private static boolean dllLoaded = false;
	
	private static Object interfaceSync = new Object();
    private SendThread sendThread;
    private boolean run = true;
    private static Logger logger = Logger.getLogger(NokiaD211.class.getName());
    private static boolean debug = logger.isDebugEnabled();
    
	static {
		// Both Exception and UnsatisfiedLinkError are caught so a missing library leaves the class
		// usable, with dllLoaded still false.
		try {
			System.loadLibrary("NokiaD211Interface");
			dllLoaded = true;
		}
		catch( Exception | UnsatisfiedLinkError e ) {
			logger.log(Logger.LOG_ERROR,"Failed to load D211 Interface: NokiaD211Interface.dll",e);			
		}
	}
    
    // The following are provided by the DLL:
    private synchronized native int open();
    private synchronized native int close();
    /**
     * readMessages expects read to fill the given message's fields; each of these returns OK (0)
     * on success and another code on failure.
     */
    private synchronized native int read(int index, SMSMessage msg);
    private synchronized native int send(SMSMessage msg);
	private synchronized native int delete(int index);
    
    public NokiaD211() {
    	if( dllLoaded == true ) {
	    	this.sendThread = new SendThread();
	    	this.sendThread.start();
    	}
    	else {
        	logger.log(Logger.LOG_ERROR,"NokiaD211Interface DLL not loaded. Unable to send or receive messages.");
    	}
    }
    
	/**
	 * Only queues the message and returns; the send thread delivers it later, and device errors
	 * never reach this caller.
	 */
	public void sendMessage(String phoneNumber, String message) throws IOException  {
		addMessage(new SMSMessage(phoneNumber, message));
	}	
	
	/**
	 * Tries every slot and keeps only those whose read returns OK, so texts in slots 2 and 7 give
	 * a list of two; failed reads are skipped silently.
	 */
	public List<SMSMessage> readMessages() throws IOException {
		if( debug ) System.out.println("NokiaD211:Reading Messages...");
		List<SMSMessage> messages = null;
		
		if( dllLoaded ) {
			synchronized(interfaceSync) {
				messages = new ArrayList<SMSMessage>();
				int result = open();
    			if( result == OK ) {
    				for( int index = 0; index < MAX_MESSAGES; ++index ) {
    					SMSMessage smsMessage = new SMSMessage();
    					result = read(index, smsMessage);
    					if( result == OK ) {
    						if( debug ) System.out.println("NokiaD211. read message from "+smsMessage.phoneNumber +": "+smsMessage.message);
    						messages.add(smsMessage);
    					}
    				}
    			}
    			else {
    				logger.log(Logger.LOG_ERROR,"Open failed with error code: "+result);
    				throw new IOException("Open failed with error code: "+result);
    			}
    			
    			result = close();
    			if( result != OK ) {
    				logger.log(Logger.LOG_ERROR,"Close failed with error code: "+result);
    				throw new IOException("Close failed with error code: "+result);
    			}
			}
		}
		else {
			logger.log(Logger.LOG_ERROR,"NokiaD211Interface DLL not loaded");
			throw new IOException("NokiaD211Interface DLL not loaded");
		}
		
		return messages;
	}

	/**
	 * Unlike readMessages, the lock is taken before the library check, and a failed slot delete is
	 * only logged so the remaining slots are still cleared.
	 */
	public void deleteMessages() throws IOException {
		synchronized(interfaceSync) {
			if( debug ) System.out.println("NokiaD211:Deleting Messages....");
			
			if( dllLoaded ) {
				int result = open();
				if( result == OK ) {
					for( int index = 0; index < MAX_MESSAGES; ++index ) {
						result = delete(index);
						if( result != OK ) {
		    				logger.log(Logger.LOG_ERROR,"Delete failed with error code: "+result);
						}
	    			}
				}
				else {
    				logger.log(Logger.LOG_ERROR,"Open failed with error code: "+result);
    				throw new IOException("Open failed with error code: "+result);
				}
    			result = close();
    			
    			if( result != OK ) {
    				logger.log(Logger.LOG_ERROR,"Close failed with error code: "+result);
    				throw new IOException("Close failed with error code: "+result);
    			}
			}
			else {
				logger.log(Logger.LOG_ERROR,"NokiaD211Interface DLL not loaded");
				throw new IOException("NokiaD211Interface DLL not loaded");
			}
		}
	}

    /**
     * Polls the queue head, sleeping one second when it is empty; after a send attempt the head is
     * removed whether it went out or threw, so each message is tried once.
     */
    class SendThread extends Thread {
    	
    	public void run() {
    		
            while(run) {
            	SMSMessage sms = getMessageToSend();
            	if( sms != null ) {
            		try {
            			// Calls the inner method below, not the outer one, which would requeue the
            			// message.
            			sendMessage(sms);
            			
            			messageSent(sms);
            		}
            		catch( Throwable t ) {
            			messageError(sms,t);
            		}
            	}
            	else {
                	try {
                		Thread.sleep(1000);
                	}
                	catch( InterruptedException ie ) {
                	  //ignore
                	}
            	}
            }
    	}

    	/**
    	 * Takes interfaceSync, so it cannot overlap a read or delete on the device.
    	 */
    	private void sendMessage(SMSMessage smsMessage) {
    		if( debug ) System.out.println("NokiaD211.sendMessage( "+smsMessage.phoneNumber+", "+smsMessage.message +" )");
    		synchronized(interfaceSync) {
    		int result = open();
			if( result == OK ) {
				// A non-OK send is only logged, so run still reports the message as sent.
				result = send(smsMessage);
				if( result != OK ) {
    				logger.log(Logger.LOG_ERROR,"Send failed with error code: "+result);
				}
    			result = close();
    			
    			if( result != OK ) {
    				logger.log(Logger.LOG_ERROR,"Close failed with error code: "+result);
    			}
			}
			else {
				logger.log(Logger.LOG_ERROR,"Open failed with error code: "+result);
			}
    		}
		}

    }
}
