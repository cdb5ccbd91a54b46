/*
 * Queue provider endpoint reached over HTTP: a URL plus, through IAuthenticatedEndpointReference,
 * an authentication setting, also exposed as a property map.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.webService.epr.IAuthenticatedEndpointReference;

public interface IHttpQueueProviderEndpointReference
    extends IQueueProviderEndpointReference, IPropertyMap, IAuthenticatedEndpointReference
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  public String getUrl();

  public void setUrl(String url);
}
