/*
 * An entity key that also carries a settable, readable property name.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntityKey;

public interface IPropertyMappingKey extends IEntityKey
{
  public void setPropertyName(String propertyName);
  public String getPropertyName();
}
