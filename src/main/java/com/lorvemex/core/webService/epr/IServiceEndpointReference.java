package com.lorvemex.core.webService.epr;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.processConnections.IEndpointReference;

import javax.xml.namespace.QName;

/**
 * A definition for an service Endpoint Reference for use by 
 * any Endpoint Resolver implementations 
 */
public interface IServiceEndpointReference extends IPropertyMap, IEndpointReference, IBaseServiceEndpointReference {
	/**
     * Gets the WSDL binding namespace being used.
     * @return WSDL binding namespace
     */
	public String getBindingNamespace();
	
	/**
     * Gets the service QName.
     * @return the service QName
     */
	public QName getServiceName();

	/**
	 * Sets the service QName.
	 * @param serviceName the service QName
	 */
	public void setServiceName(QName serviceName);
	
	/**
     * Gets the endpoint port name.
     * @return the endpoint port name
     */
    public String getPortName();
    
  	/**
  	 * Sets the endpoint port name.
  	 * @param portName the endpoint port name.
  	 */
    public void setPortName(String portName);
	
	/**
	 * Get the Binding Mnemonic for this binding
	 * @return
	 */
	public WebServiceConstants.BindingMnemonic getBindingMnemonic();

	/**
	 * A flag to indicate if the reference can be used to allow
	 * the WSDL to be resolved from an OverriddenSourceEntity
	 * @param value
	 */
	public void setAllowResolveLocationFromView(boolean value);
	/**
	 * The value for the allowResolveLocationFromView flag.
	 * @return the flag value
	 */
	public boolean isAllowResolveLocationFromView();	
	
}
