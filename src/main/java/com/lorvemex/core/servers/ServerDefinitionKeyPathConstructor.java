/*
 * Builds ServerDefinition storage paths from a key's server QName.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.persistence.QNameFilePathConstructor;

import javax.xml.namespace.QName;

public class ServerDefinitionKeyPathConstructor extends QNameFilePathConstructor<IServerDefinitionKey> 
{
  public ServerDefinitionKeyPathConstructor()
  {
    super( ServerDefinition.ENTITY_NAME );
  }

  /**
   * {@inheritDoc}
   */
  protected QName extractQNameFromKey( IServerDefinitionKey key )
  {
    // The key contributes only its server QName to the path.
    return key.getServerQName();
  }
}
