package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.BaseResourceReaderServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A server for {@link com.lorvemex.core.localisation.MessageResource}s using MessageResources properties files in the ReadAreas.
 *
 */
public class MessageResourceResourceReaderServer
        extends BaseResourceReaderServer<IMessageResourceKey, IMessageResource>
        implements IMessageResourceServer {

    /** {@inheritDoc} */
    @Override
    public QName getServerQName() throws DatabaseException {
        return MessageResource.ENTITY_QNAME;
    }

    /**
     * Create a new resource reader server using the supplied reader.
     *
     * @param reader The IResourceReader to use.
     */
    public MessageResourceResourceReaderServer(IResourceReader reader) {
        // All reads go through the supplied reader; it must not be null for lookups to work.
        super(reader);
    }

    public List<ILocaleKey> listLocales(IListCriteria criteria) throws DatabaseException {
        // This server cannot list locales; any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
