/*
 * Key for a service type, holding only its service type id; the constant matches
 * IServiceType.PROPERTY_SERVICE_TYPE_ID.
 */
package com.lorvemex.core.services.types;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IServiceTypeKey extends IEntityKey {

   // Properties
   public static final String PROPERTY_SERVICE_TYPE_ID = "serviceTypeId";

   public void setServiceTypeId(String serviceTypeId) throws PropertyValidationException;

   public String getServiceTypeId();
}
