package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.IException;

/**
 * Describes the details of an error
 * 
 */
public interface IErrorDetails extends IEntity
{
	/**
	 * Sets the messageBase name for an error.
	 * 
	 * @param name of the message base
	 */
	void setMessageBase(String name);
	
	/**
	 * Returns the message base for the error
	 * 
	 * @return the base name of the message
	 */
	String getMessageBase();

	/**
	 * Sets the id of an error.
	 * 
	 * @param id
	 *            the id to set
	 */
	void setMessageId(String id);

	/**
	 * Returns the id of the error.
	 * 
	 * @return the id of the error according to the message base 
	 */
	String getMessageId();

	/**
	 * Sets the default message text used if there is no localisation for the
	 * error.
	 * 
	 * @param messageText
	 *            the messageText to set
	 */
	void setMessageText(String messageText);

	/**
	 * Returns the default message text used if there is no localisation for the
	 * error.
	 * 
	 * @return the defaultMessageText
	 */
	String getMessageText();
	
	/**
	 * Retrieve the error code.
	 * 
	 * @return error code
	 */
	String getErrorCode();

	/**
	 * Assign the error code for the status.
	 * 
	 * @param errorCode
	 *            error code to set.
	 */
	void setErrorCode(String errorCode);
	
	/**
	 * @param applicationProcessData the ApplicationProcessData to set for this
	 * exception 
	 */
	void setApplicationProcessData(IXMLApplicationProcessData applicationProcessData);
	
	/**
	 * @return the ApplicationProcessData for this exception
	 */
	IXMLApplicationProcessData getApplicationProcessData();
	
	/**
	 * @param exception the IException that causes an error in the application process
	 */
	void setException(IException exception);

	/**
	 * @return the IException of the application process
	 */
	IException getException();

	/**
	 * The error status is a plain string, independent of the error code and message id.
	 */
	void setErrorStatus(String errorStatus);
	/**
	 * Returns the status as set; null unless setErrorStatus was called.
	 */
	String getErrorStatus();
}
