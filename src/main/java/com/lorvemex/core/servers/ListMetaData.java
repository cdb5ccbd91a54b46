/*
 * Describes one list a server offers. It holds the server's qualified base name and the list name,
 * which together form its key, plus the list server class name, a paging flag, lists of filter,
 * order-by, group-by and query-hint metadata, and an optional level property. JAXB writes the
 * fields in the fixed propOrder, with each metadata list passed through WrappedArrayListAdapter.
 * id is XmlTransient and never written. getKey and setKeyProperties convert between the two key
 * fields and a ListMetaDataKey, and the lookup methods scan the lists for a matching id.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.jaxb.WrappedArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Every bound field must appear in propOrder or JAXB rejects the class, so a new non-transient
 * field needs an entry here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", 
        name = "ListMetaData", 
        propOrder = { "serverBaseName", "listName", "listServerClassName",  "pagingSupported",  
                "filters", "orderBy", "groupBy", "queryHints", "levelProperty" })
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = ListMetaData.ENTITY_NAME)
public class ListMetaData implements IListMetaData {

    public static final String ENTITY_NAME = "listMetaData";
    // The classpath and resource reader servers report this as their server QName, and
    // ListMetaDataKey returns it as its keyed entity QName.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    private static final long serialVersionUID = 1L;

    private QName serverBaseName;

    private String listName = null;

    private String listServerClassName;

    // Starts as false for the no-argument constructor. The other constructor and the setter
    // autobox a primitive, so code paths always leave it non-null.
    private Boolean pagingSupported = Boolean.FALSE;

    @XmlElement
    @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class)
    private List<IListFilterMetaData> filters = new ArrayList<>();

    @XmlElement
    @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class)
    private List<IOrderByMetaData> orderBy = new ArrayList<>();

    @XmlElement
    @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class)
    private List<IGroupByMetaData> groupBy = new ArrayList<>();

    @XmlElement
    @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class)
    private List<IQueryHint> queryHints = new ArrayList<>();

    private String levelProperty = null;
    
    @XmlTransient
    private String id;
    
    /**
     * Default constructor.
     */
    public ListMetaData() {
        // Nothing to do
    }

    /**
     * Constructor.
     *
     * @param listName name of the list the meta data object relates to.
     * @param pagingSupported true if the list supports paging.
     */
    public ListMetaData(String listName, boolean pagingSupported) {
        this.listName = listName;
        this.pagingSupported = pagingSupported;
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

    @Override
    public void setServerBaseName(QName serverBaseName) {
        this.serverBaseName = serverBaseName;
    }

    @Override
    public String getListServerClass() {
        return this.listServerClassName;
    }

    public void setListServerClass(String listServerClass) {
        this.listServerClassName = listServerClass;
    }

    @Override
    public List<IListFilterMetaData> getFilterMetaData() {
        return this.filters;
    }
    
    public List<IOrderByMetaData> getOrderByMetaData() {
        return this.orderBy;
    }

    @Override
    public List<IGroupByMetaData> getGroupByMetaData() {
        return this.groupBy;
    }
    
    // Returns the first entry whose group-by id equals groupById. It returns null when the list is
    // null or nothing matches, and entries need non-null ids.
    @Override
    public IGroupByMetaData getGroupByMetaData(String groupById) {
        if (this.groupBy == null) {
            return null;
        }
        for (IGroupByMetaData md : this.groupBy) {
            if (md.getGroupById().equals(groupById)) {
                return md;
            }
        }

        return null;
    }

    public boolean isPagingSupported() {
        return this.pagingSupported;
    }

    public void setPagingSupported(boolean pagingSupported) {
        this.pagingSupported = pagingSupported;
    }

    // The same first-match scan over filter metadata, but without the null-list check, so filters
    // must be non-null.
    @Override
    public IListFilterMetaData getFilterMetaData(String filterId) {
        for (IListFilterMetaData md : this.filters) {
            if (md.getId().equals(filterId)) {
                return md;
            }
        }

        return null;
    }
    
    public String getLevelProperty() {
        return levelProperty;
    }

    public void setLevelProperty(String levelProperty) {
        this.levelProperty = levelProperty;
    }

    @Override
    public List<IQueryHint> getQueryHints() {
        return this.queryHints;
    }

    // Builds a new key on every call. A key taken earlier does not follow later changes to
    // serverBaseName or listName.
    @Override
    public IListMetaDataKey getKey() {
        return new ListMetaDataKey(this.serverBaseName, this.listName);
    }
    
    // Inverse of getKey: it copies both key fields, so getKey afterwards yields a key with this
    // server base name and list name.
    @Override
    public void setKeyProperties(IListMetaDataKey key) {
        this.serverBaseName = key.getServerBaseName();
        this.listName = key.getListName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QName getEntityQName() {
        return ListMetaData.ENTITY_QNAME;
    }
}
