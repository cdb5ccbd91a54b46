/*
 * Identifies one list metadata entry by a server base QName and a list name. Only listName is
 * written to XML, as an attribute. serverBaseName is XmlTransient and is exposed instead through
 * getPrimaryId and setPrimaryId in string form. getComponents reports both parts as name/value
 * pairs, and the two QName methods tie the key to ListMetaData and to its own entity name.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

public class ListMetaDataKey extends BaseEntityKey implements IListMetaDataKey {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "listMetaDataKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    @XmlTransient
    private QName serverBaseName;

    @XmlAttribute
    private String listName;

    /** Default constructor. */
    public ListMetaDataKey() {
        // Nothing to do
    }

    /**
     * Constructor.
     *
     * @param serverBaseName The QName of the server base.
     * @param listName The list name.
     */
    public ListMetaDataKey(QName serverBaseName, String listName) {
        this.serverBaseName = serverBaseName;
        this.listName = listName;
    }

    @Override
    public String getListName() {
        return this.listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public QName getServerBaseName() {
        return this.serverBaseName;
    }

    public void setServerBaseName(QName serverBaseName) {
        this.serverBaseName = serverBaseName;
    }

    @Override
    public String[][] getComponents() {
        // This needs serverBaseName set, since its toString is taken without a null check.
        return new String[][] { new String[] { "serverBaseName", this.serverBaseName.toString() },
                new String[] { "listName", this.listName } };
    }

    @Override
    protected String getPrimaryId() {
        // QName.toString gives "{namespace}local", or only the local part when the namespace is
        // empty. setPrimaryId parses that back with QName.valueOf, so namespace and local part
        // survive the round trip but the prefix does not.
        return this.serverBaseName.toString();
    }

    @Override
    protected void setPrimaryId(String primaryId) throws PropertyValidationException {
        this.serverBaseName = QName.valueOf(primaryId);
    }

    @Override
    public QName getKeyedEntityQName() {
        return ListMetaData.ENTITY_QNAME;
    }

    @Override
    public QName getEntityQName() {
        return ListMetaDataKey.ENTITY_QNAME;
    }
}
