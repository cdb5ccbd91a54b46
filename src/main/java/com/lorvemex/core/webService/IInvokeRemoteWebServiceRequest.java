/*
 * Entity describing one remote web service call: the service class name, the operation name and an
 * XML-serializable request object. Each of the three setters may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IInvokeRemoteWebServiceRequest extends IEntity {

	void setWebServiceClassName(String webServiceClassName) throws PropertyValidationException;

	String getWebServiceClassName();

	void setWebServiceOperationName(String webServiceOperationName) throws PropertyValidationException;

	String getWebServiceOperationName();

	void setWebServiceRequestObject(IXMLSerializable webServiceRequestObject) throws PropertyValidationException;

	IXMLSerializable getWebServiceRequestObject();

}
