/*
 * Queue provider endpoint located by a JNDI name and also a property map; adds only that name's
 * setter and getter.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.config.IPropertyMap;

public interface IJMSQueueProviderEndpointReference
    extends IQueueProviderEndpointReference, IPropertyMap
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  public void setJndiName(String jndiName);

  public String getJndiName();
}
