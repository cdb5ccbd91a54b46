/*
 * Combines the file, resource-reader and classpath list-metadata servers into one deployed-entity
 * server. It also offers a static lookup that prefers whatever server EntityServerProxy returns
 * for ListMetaData.ENTITY_QNAME. Both the server QName and the modification server come from the
 * first entry of getServers().
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

/**
 * List meta data server implementation.
 * <p>
 * This server uses the default file, resource reader and classpath server implementations.
 */
public class ListMetaDataServer extends
        BaseDeployedEntityServer<IListMetaDataKey, IListMetaData>
        implements IListMetaDataServer {

    private static final Logger LOGGER = Logger.getLogger(ListMetaDataServer.class);
    
    public static IListMetaDataServer getServer() {
        try {
            return (IListMetaDataServer) EntityServerProxy.getServer(ListMetaData.ENTITY_QNAME, IServer.ServerType.DEPLOYED_ENTITY);
        } catch (Exception ex) {
            // Fallback onto default implementation
            LOGGER.log(Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy", ex);
            // Any exception from the proxy lookup, including a failed cast, is logged and replaced
            // by a new default instance. Every failing call builds another one.
            return new ListMetaDataServer();
        }
    }

    /** Default constructor. */
    public ListMetaDataServer() {

        super(new ListMetaDataFileServer(), new ListMetaDataResourceReaderServer(
                DefaultResourceReader.getInstance()), new ListMetaDataClasspathServer());
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        return ((IServer) this.getServers().get(0)).getServerQName();
    }

    @Override
    protected IServer<IListMetaDataKey, IListMetaData> getModificationServer() {
        return (IServer) this.getServers().get(0);
    }
}
