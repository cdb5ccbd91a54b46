package com.lorvemex.core.processConnections;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.webService.epr.IBaseServiceEndpointReference;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Contains all the information required to connect to and send
 * messages to a Queue. 
 * 
 */
@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface IQueueProviderEndpointReference extends IBaseServiceEndpointReference, IEndpointReferenceCredentials, IPropertyMap
{
    // NO ADDITIONAL METHODS
    
}
