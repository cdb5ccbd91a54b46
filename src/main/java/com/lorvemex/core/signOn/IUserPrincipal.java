/*
 * Credentials entity that is also a signed-on principal, an encrypting entity and cloneable. It
 * keeps two maps: string credential properties, and IPropertyValue entries keyed by property name.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IEncryptingEntity;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.util.Map;

public interface IUserPrincipal extends ISignedOnUserPrincipal, IEntity, IEncryptingEntity, ICloneable {

  public void setCredentialProperties(Map<String, String> credentialProperties);

  public Map<String, String> getCredentialProperties();

  public Map<String, IPropertyValue> getPropertyValues();

  public void setPropertyValues(Map<String, IPropertyValue> propertyValues);

  public IPropertyValue getPropertyValue(String propertyName);

  /**
   * Takes the value alone, with no separate property name argument.
   */
  public void addPropertyValue(IPropertyValue propertyValue);

}
