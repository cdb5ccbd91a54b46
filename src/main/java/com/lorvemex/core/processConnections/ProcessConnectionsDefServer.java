/*
 * Entry point for process connection definitions that combines a file, a database, a resource
 * reader and a classpath server under BaseDeployedEntityServer. getServer first asks
 * EntityServerProxy for the deployed-entity server and builds a direct instance when that fails.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.localisation.MessageResourceServer;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

public class ProcessConnectionsDefServer
        extends BaseDeployedEntityServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
        implements IProcessConnectionsDefServer {
    private static final Logger LOGGER = Logger.getLogger(MessageResourceServer.class);
    
    public static IProcessConnectionsDefServer getServer()
    {
        try
        {
            // Any exception, including a ClassCastException if the proxy returns another server
            // type, is logged and answered with a new local instance, so callers get a server
            // rather than an exception.
            return (IProcessConnectionsDefServer) EntityServerProxy.getServer(ProcessConnectionsDef.ENTITY_QNAME,
                                                                          IServer.ServerType.DEPLOYED_ENTITY);
        }
        catch (Exception ex)
        {
            LOGGER.log(Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy", ex);
            
            return new ProcessConnectionsDefServer();
        }
    }
    
    public ProcessConnectionsDefServer() {
        super(new IServer[] { new ProcessConnectionsDefFileServer(),
                              new ProcessConnectionsDefDBServer(),
                              new ProcessConnectionsDefResourceReaderServer(DefaultResourceReader.getInstance()),
                              new ProcessConnectionsDefClasspathServer()
                            });
    }
    
    public QName getServerQName() throws DatabaseException {
        // Both the server name and the modification server come from the first entry returned by
        // getServers.
        return getServers().get(0).getServerQName();
    }
    
    protected IServer<IProcessConnectionsDefKey, IProcessConnectionsDef> getModificationServer()
    {
        return getServers().get(0);
    }

}
