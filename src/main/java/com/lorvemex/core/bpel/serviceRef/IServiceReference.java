/*
 * Declares a service-reference entity that pairs an endpoint reference with a string naming its
 * reference scheme.
 */
package com.lorvemex.core.bpel.serviceRef;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLPrefixAware;

public interface IServiceReference extends IEntity, IXMLPrefixAware {
	
	public static final String ENTITY_NAME = "service-ref";
    
    /**
     * Typed as Object, so callers must cast to whatever form the setter stored.
     */
    Object getEndPointReference();

    void setEndPointReference(Object refValue);

    String getReferenceScheme();

    void setReferenceScheme(String refType);
}
