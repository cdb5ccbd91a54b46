/*
 * Key for an endpoint status entity, holding only the endpoint status identifier.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IEndpointStatusKey extends IEntityKey {
	public void setEndpointStatusId(String endpointStatusId) throws PropertyValidationException;

    public String getEndpointStatusId();
}
