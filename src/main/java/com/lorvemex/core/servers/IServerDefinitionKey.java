/*
 * Key interface that identifies a server definition by the server QName it reads and writes.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntityKey;

import javax.xml.namespace.QName;

/**
 * Key for IServerDefinition instances.
 */
public interface IServerDefinitionKey extends IEntityKey
{
    public QName getServerQName();

    public void setServerQName( QName serverQName );

}
