package com.lorvemex.core.webService;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Common request contract, so every request can carry a device id and a user id for tracking in
 * logs; both are optional.
 */
public interface IBaseWebServiceRequest extends IXMLSerializable
{
	/**
	 * An optional identifier of the application device that issued this request. You should generally always use a value like this to assist tracking messages in logs.
	 * 
	 * @param deviceId
	 * @throws PropertyValidationException
	 */
	void setDeviceId(String deviceId) throws PropertyValidationException;

	/**
	 * Retrieves the device id under which this request was created.
	 * 
	 * @see IBaseWebServiceRequest#setDeviceId(String)
	 */
	String getDeviceId();
	
	
	/**
	 * An optional identifier of the user that requests this webservice operation. This can help to identify the user in logfiles or use it for other tracking purposses.
	 * 
	 * @param entityId
	 * @throws PropertyValidationException
	 */
	void setUserId(String entityId) throws PropertyValidationException;
	
	/**
	 * Retrieves the user Id identifying the user who ordered this webservice operation.
	 * 
	 * @see IBaseWebServiceRequest#setUserId(String)
	 */
	String getUserId();
}
