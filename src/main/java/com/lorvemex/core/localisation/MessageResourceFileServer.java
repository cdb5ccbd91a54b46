package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * A server for {@link com.lorvemex.core.localisation.MessageResource}s using MessageResources properties files on the file system.
 *
 */
public class MessageResourceFileServer
        extends BaseFileServer<IMessageResourceKey, IMessageResource>
        implements IMessageResourceServer {

    public List<ILocaleKey> listLocales(IListCriteria criteria) throws DatabaseException {
        // Listing locales is not supported by the file server; any call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
    
}
