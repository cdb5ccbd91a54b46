package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.QNameFilePathConstructor;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;

import javax.xml.namespace.QName;

/**
 * Maps a list meta data key to the relative path of its XML file.
 */
public class ListMetaDataFilePathConstructor extends QNameFilePathConstructor<IListMetaDataKey> {

    /**
     * Default constructor.
     */
    public ListMetaDataFilePathConstructor() {
        super(ListMetaData.ENTITY_NAME);
    }

    @Override
    protected QName extractQNameFromKey(IListMetaDataKey key) {
        return key.getServerBaseName();
    }

    /**
     * Constructs the file path of the XML file, stored on disk, for a specified key.
     * <p>
     * If the local part of the server base name or the list name is empty, a
     * {@link DatabaseException} is thrown.
     * <p>
     * The XML file path uses the server name qualified with the namespace, and then uses
     * the list name as the file name:
     * 
     * <pre>
     *   ListMetaData/&lt;namespace path&gt;&lt;server name&gt;/&lt;list name&gt;.xml
     * </pre>
     * 
     * @param key the key.
     * @return the path, relative to the server root path.
     * @throws Exception if an internal error occurs.
     */
    @Override
    public String constructFilePath(IEntityKey key) throws Exception {
        
        QName qname = ((IListMetaDataKey) key).getServerBaseName();
        
        // A null key, server name or QName throws a NullPointerException before this check.
        // Because empty names are rejected here, charAt(0) below is safe.
        if (StringUtils.isEmpty(qname.getLocalPart())
                || StringUtils.isEmpty(((IListMetaDataKey) key).getListName())) {
            throw new DatabaseException("InvalidKey",
                    "The specified key is invalid.", "Key:" + key);
        }

        // For example, "listMetaData" becomes "ListMetaData". The length check is always true,
        // since the name is not empty.
        String path = Character.toUpperCase(ListMetaData.ENTITY_NAME.charAt(0))
                + ((ListMetaData.ENTITY_NAME.length() >= 1) 
                      ? ListMetaData.ENTITY_NAME.substring(1) : "");
        path += File.separator;  // e.g. ListMetaData + "/"

        if (qname.getNamespaceURI() != null) {
            // Add the path for the namespace
            path += getPathStringForNamespace(qname.getNamespaceURI());
        }

        // Add the local part with first char in upper case
        String localName = qname.getLocalPart();
        // For example, server "products" with list "all" gives ListMetaData/<namespace
        // path>Products/All.xml.
        path += Character.toUpperCase(localName.charAt(0))
                + ((localName.length() >= 1) ? localName.substring(1) : "");

        // add the listName with first char in upper case
        String listName = ((IListMetaDataKey) key).getListName();
        path += File.separator + Character.toUpperCase(listName.charAt(0))
                + ((listName.length() >= 1) ? listName.substring(1) : "") + ".xml";

        return path;
    }
}
