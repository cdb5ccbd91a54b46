/*
 * Entity carrying the XML-serializable result of a remote web service call; its setter may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IInvokeRemoteWebServiceResponse extends IEntity {

	void setWebServiceResponse(IXMLSerializable webServiceResponse) throws PropertyValidationException;

	IXMLSerializable getWebServiceResponse();

}
