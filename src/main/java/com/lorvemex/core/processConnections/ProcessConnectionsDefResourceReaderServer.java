/*
 * Server that reads process connection definitions through an IResourceReader and names them by
 * the definition's qualified XML name. The constructor hands the given reader straight to
 * BaseResourceReaderServer.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.BaseResourceReaderServer;

import javax.xml.namespace.QName;

/**
 * Resource reader implementation for <code>IServer</code> for
 * Process Connection Definitions.
 */
public class ProcessConnectionsDefResourceReaderServer
    extends BaseResourceReaderServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
    implements IProcessConnectionsDefServer
{
    public ProcessConnectionsDefResourceReaderServer(final IResourceReader reader)
    {
        super(reader);
    }

    public QName getServerQName() throws DatabaseException {
        return ProcessConnectionsDef.ENTITY_QNAME;
    }
}
