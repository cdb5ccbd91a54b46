/*
 * Connection provider for queues, which adds the class name of a connection factory, set through a
 * setter that may throw PropertyValidationException.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IQueueConnectionProviderDef extends IConnectionProviderDef
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public String getConnectionFactoryClassName();

  public void setConnectionFactoryClassName(String connectionFactoryClassName)
      throws PropertyValidationException;
}
