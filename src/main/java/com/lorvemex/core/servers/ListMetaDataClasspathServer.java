package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

/**
 * Classpath server implementation for list meta data objects.
 */
public class ListMetaDataClasspathServer extends BaseClasspathServer<IListMetaDataKey, IListMetaData> implements IListMetaDataServer {

    /** The key path constructor for file paths */
    private static final ListMetaDataFilePathConstructor KEY_PATH_CONSTRUCTOR = new ListMetaDataFilePathConstructor();

    /** Default constructor. */
    public ListMetaDataClasspathServer() {
        // Resources are loaded through the context class loader of the thread that constructs the
        // server.
        super(Thread.currentThread().getContextClassLoader(), null, KEY_PATH_CONSTRUCTOR);
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        return ListMetaData.ENTITY_QNAME;
    }
}
