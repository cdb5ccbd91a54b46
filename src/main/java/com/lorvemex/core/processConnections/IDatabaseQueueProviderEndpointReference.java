/*
 * Adds only the datasource name, with plain accessors, to a queue provider endpoint that is also a
 * property map.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.config.IPropertyMap;

public interface IDatabaseQueueProviderEndpointReference
    extends IQueueProviderEndpointReference, IPropertyMap
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  public String getDatasourceName();

  public void setDatasourceName(String datasourceName);
}
