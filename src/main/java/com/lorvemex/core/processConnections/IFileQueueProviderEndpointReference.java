/*
 * Queue provider endpoint identified by a URL and also a property map; adds only the URL
 * accessors.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.config.IPropertyMap;

public interface IFileQueueProviderEndpointReference
    extends IQueueProviderEndpointReference, IPropertyMap
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  public String getUrl();

  public void setUrl(String url);
}
