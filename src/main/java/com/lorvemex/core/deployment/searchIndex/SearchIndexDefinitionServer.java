/*
 * Resolves the server for search index definitions. getServer asks EntityServerProxy for the
 * deployed-entity server registered under the definition's entity QName, and builds a local
 * instance if that lookup throws. Each instance wraps three servers in a fixed order (file,
 * resource reader, classpath), optionally scoped by a process set, and uses the first of them for
 * its QName and for modifications.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

public class SearchIndexDefinitionServer extends
        BaseDeployedEntityServer<ISearchIndexDefinitionKey, ISearchIndexDefinition> implements
        ISearchIndexDefinitionServer {

    private static final Logger LOGGER = Logger.getLogger(SearchIndexDefinitionServer.class);

    public static ISearchIndexDefinitionServer getServer() {
        try {
            return (ISearchIndexDefinitionServer) EntityServerProxy.getServer(
                    SearchIndexDefinition.ENTITY_QNAME,
                    IServer.ServerType.DEPLOYED_ENTITY);
        }
        catch (Exception ex) {
            // The failure is logged rather than rethrown, so the caller still gets a locally built
            // server.
            LOGGER.log(Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy",
                    ex);
        }
        return new SearchIndexDefinitionServer();
    }

    public SearchIndexDefinitionServer() {
        // The array order sets the indices used below: index 0 is the file server, then the
        // resource reader, then classpath.
        super(new IServer[]{
                    new SearchIndexDefinitionFileServer(),
                    new SearchIndexDefinitionResourceReaderServer(DefaultResourceReader.getInstance()),
                    new SearchIndexDefinitionClasspathServer()
                });
    }

    public SearchIndexDefinitionServer(String processSet) {
        // Same order as the default constructor, with each server scoped to the given process set.
        super(new IServer[]{
                    new SearchIndexDefinitionFileServer(processSet),
                    new SearchIndexDefinitionResourceReaderServer(DefaultResourceReader.getInstance(), processSet),
                    new SearchIndexDefinitionClasspathServer(processSet)
                });
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        // Reads the QName from the file server at index 0, so reordering the array in either
        // constructor changes this result.
        return getServers().get(0).getServerQName();
    }

    @Override
    protected IServer<ISearchIndexDefinitionKey, ISearchIndexDefinition> getModificationServer() {
        // Writes go to the file server at index 0; the resource reader and classpath servers are
        // not chosen for modification.
        return getServers().get(0);
    }
}
