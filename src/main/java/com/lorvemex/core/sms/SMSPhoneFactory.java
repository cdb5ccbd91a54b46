/*
 * Picks the factory and the phone by class names from PropertyRegistry, falling back to this class
 * and to TestSMSCard. Each is built by calling the first public constructor with no arguments; a
 * missing class, wrong type or failed constructor is logged and replaced by the fallback.
 */
package com.lorvemex.core.sms;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;

public class SMSPhoneFactory implements ISMSPhoneFactory {
	private static Logger logger = Logger.getLogger(SMSPhoneFactory.class.getName());
	
	public static ISMSPhoneFactory getInstance() { 
		String className = PropertyRegistry.getFactoryClass("SMSPhoneFactory", "com.lorvemex.core.sms.SMSPhoneFactory");
		ISMSPhoneFactory smsPhoneFactory = null;
		try {
			Class smsPhoneFactoryClass = Class.forName(className);
			Constructor[] constructors = smsPhoneFactoryClass.getConstructors();
			
			// getConstructors has no set order, so with several public constructors the one called
			// may need arguments and fail into the fallback.
			if( constructors.length > 0 ) {
				smsPhoneFactory = (ISMSPhoneFactory) constructors[0].newInstance();
			}
			else {
				logger.log(Logger.LOG_ERROR,"Failed to load class: "+className);
				smsPhoneFactory = new SMSPhoneFactory();
			}
		}
		catch( Exception e ) {
			logger.log(Logger.LOG_ERROR,"Failed to load class: "+className,e);
			smsPhoneFactory = new SMSPhoneFactory();
		}
		return smsPhoneFactory;
	}

	
	
	public ISMSPhone getSMSPhone() {
		// With no SMSPhone setting, TestSMSCard is the default.
		String className = PropertyRegistry.getFactoryClass("SMSPhone", "com.lorvemex.core.sms.TestSMSCard");
		ISMSPhone smsPhone = null;
		try {
			Class smsPhoneClass = Class.forName(className);
			Constructor[] constructors = smsPhoneClass.getConstructors();
			
			if( constructors.length > 0 ) {
				smsPhone = (ISMSPhone) constructors[0].newInstance();
			}
			else {
				logger.log(Logger.LOG_ERROR,"Failed to load class: "+className);
				smsPhone = new TestSMSCard();
			}
		}
		catch( Exception e ) {
			logger.log(Logger.LOG_ERROR,"Failed to load class: "+className,e);
			smsPhone = new TestSMSCard();
		}
		return smsPhone;
	}
}
