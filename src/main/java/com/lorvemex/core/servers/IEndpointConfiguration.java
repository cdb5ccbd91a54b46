package com.lorvemex.core.servers;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.List;

/**
 * Common interface for retrieving configuration properties and endpoint bindings
 * of servers.
 *
 */
public interface IEndpointConfiguration extends IEntity, IPropertyMap {

    /**
     * @return the endpoints
     */
    List<IServiceEndpointReference> getEndpointReference();

	/**
	 * @return the endpoint reference with the given binding, or null if no matching endpoint exists.
	 */
	IServiceEndpointReference getEndpointReference(
			WebServiceConstants.BindingMnemonic binding);
	
    /**
     * Get the preferred binding for the server implementation.
     * 
     * @return the binding mnemonic
     */
    WebServiceConstants.BindingMnemonic getPreferedBinding();
    /**
     * Set the preferred binding for the server implementation.
     * 
     * @param preferedBinding the binding mnemonic to set
     */
    void setPreferedBinding(WebServiceConstants.BindingMnemonic preferedBinding);

    /**
     * @return the location of the WSDL document for this implementation
     */
    String getWsdlLocation();
    /**
     * @param wsdlLocation the location of the WSDL to set.
     */
    void setWsdlLocation(String wsdlLocation);
}
