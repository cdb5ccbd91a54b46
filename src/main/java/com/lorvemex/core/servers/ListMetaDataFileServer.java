package com.lorvemex.core.servers;

import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;

/**
 * File server implementation for list meta data objects.
 */
public class ListMetaDataFileServer extends BaseFileServer<IListMetaDataKey, IListMetaData>
        implements IListMetaDataServer {

    /** The key path constructor for file paths. */
    private static final ListMetaDataFilePathConstructor KEY_PATH_CONSTRUCTOR = new ListMetaDataFilePathConstructor();

    /**
     * A new persister is made for each call, but all of them share one path constructor.
     */
    @Override
    protected IEntityPersister getEntityPersister() {
        return new FileEntityPersister(ListMetaDataFileServer.KEY_PATH_CONSTRUCTOR);
    }
}
