package com.lorvemex.core.servers;

import javax.xml.namespace.QName;

/**
 * service provided by servers to set server QName upon construction.
 * Allows each server to have many different QNames, and the server to know which one it is being treated as. 
 */

public interface IServerConstruction
{
    /**
     * Set the server QName.
     */
    void setServerQName ( QName qName );

}
