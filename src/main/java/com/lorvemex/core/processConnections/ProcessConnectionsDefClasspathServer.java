/*
 * Classpath-backed server for process connection definitions; BaseClasspathServer supplies the
 * behaviour, and this class adds only the definition's qualified XML name as the server name.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.BaseClasspathServer;

import javax.xml.namespace.QName;

/**
 * Classpath implementation for <code>IServer</code> for static
 * Process Connection Definitions.
 */
public class ProcessConnectionsDefClasspathServer
        extends BaseClasspathServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
        implements IProcessConnectionsDefServer {
    
    public QName getServerQName() throws DatabaseException {
        return ProcessConnectionsDef.ENTITY_QNAME;
    }

}
