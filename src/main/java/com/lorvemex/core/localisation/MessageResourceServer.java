/*
 * Combines three message resource servers, passed to the deployed-entity base in this order: file
 * system, resource reader over the default reader, then classpath. Both the server QName and the
 * modification server come from index 0, the file server. Reordering the constructor arguments
 * therefore changes both.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A server for {@link com.lorvemex.core.localisation.MessageResource}s, which delegates to one or more
 * underlying servers.
 *
 */
public class MessageResourceServer
        extends BaseDeployedEntityServer<IMessageResourceKey, IMessageResource>
        implements IMessageResourceServer {

    private static final Logger LOGGER = Logger.getLogger(MessageResourceServer.class);

    /** Returns a new MessageResourceServer. */
    public static IMessageResourceServer getServer() {
        // Every call builds a new instance with fresh underlying servers; no instance is shared.
        return new MessageResourceServer();
    }

    public MessageResourceServer() {
        super(new MessageResourceFileServer(),
                new MessageResourceResourceReaderServer(DefaultResourceReader.getInstance()),
                new MessageResourceClasspathServer());
    }

    /** {@inheritDoc} */
    @Override
    public QName getServerQName() throws DatabaseException {
        return getServers().get(0).getServerQName();
    }

    @Override
    protected IServer<IMessageResourceKey, IMessageResource> getModificationServer() {
        // Always the file server, the first server passed to the constructor.
        return getServers().get(0);
    }

    /** {@inheritDoc} */
    public List<ILocaleKey> listLocales(IListCriteria criteria) throws DatabaseException {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

}
