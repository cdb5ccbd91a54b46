/*
 * Serves MessageResource entities through the classpath server base, typed on the message resource
 * key and entity interfaces. Every call to listLocales throws UnsupportedOperationException.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.BaseClasspathServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A server for {@link com.lorvemex.core.localisation.MessageResource}s using MessageResources properties files within the classpath.
 *
 */
public class MessageResourceClasspathServer
        extends BaseClasspathServer<IMessageResourceKey, IMessageResource>
        implements IMessageResourceServer {

    /** {@inheritDoc} */
    @Override
    public QName getServerQName() throws DatabaseException {
        // Reports the MessageResource entity name, not a name of its own.
        return MessageResource.ENTITY_QNAME;
    }

    public List<ILocaleKey> listLocales(IListCriteria criteria) throws DatabaseException {
        throw new UnsupportedOperationException();
    }
    
}
