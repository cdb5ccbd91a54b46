/*
 * Reads list metadata through a supplied resource reader, locating each entry with the shared
 * ListMetaDataFilePathConstructor. It reports ListMetaData.ENTITY_QNAME as its server QName.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.IResourceReader;

import javax.xml.namespace.QName;

public class ListMetaDataResourceReaderServer 
    extends BaseResourceReaderServer<IListMetaDataKey, IListMetaData> 
    implements IListMetaDataServer {

    /** The key path constructor for file paths. */
    private static final ListMetaDataFilePathConstructor KEY_PATH_CONSTRUCTOR = new ListMetaDataFilePathConstructor();

    /**
     * Constructor.
     *
     * @param resourceReader the resource reader.
     */
    public ListMetaDataResourceReaderServer(IResourceReader resourceReader) {
        // One static path constructor serves every instance, and the same class builds paths for
        // the file and classpath servers.
        super(resourceReader, null, KEY_PATH_CONSTRUCTOR);
    }

    @Override
    public QName getServerQName() throws DatabaseException {
        return ListMetaData.ENTITY_QNAME;
    }
}
