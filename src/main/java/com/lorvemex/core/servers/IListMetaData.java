package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IKeyedEntity;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * An interface for defining the meta-data of a List
 *
 */
public interface IListMetaData  extends  IKeyedEntity<IListMetaDataKey> {

    /**
     * Property-name constants for the two parts of a list metadata key, matching IListMetaDataKey.
     */
    public static final String SERVER_BASE_NAME = "serverBaseName";
    public static final String LIST_NAME = "listName";

    /**
     * Gets the name of a list
     *
     * @return the name
     */
    String getListName();

    /**
     * Part of the key together with the server base name, so changing it changes identity.
     */
    void setListName(String listName);

    /**
     * @return the server base name
     */
    QName getServerBaseName();
    
    /**
     * @param serverBaseName the server name
     */
    void setServerBaseName(QName serverBaseName);
    
    /**
     * @return the class name of the list server
     */
    String getListServerClass();
    
    /**
     * @param listServerClass the class name of the list server
     */
    void setListServerClass(String listServerClass);
    
    /**
     * @return true if the list support paging.
     */
    boolean isPagingSupported();
    
	/**
	 * @return The filter meta data
	 */
	List<IListFilterMetaData> getFilterMetaData();
    
	/**
     * Return meta-data for a given filter id
     * @param id
     * @return
	 */
	IListFilterMetaData getFilterMetaData(String id);
    
    /**
     * @return The order by meta data
     */
    List<IOrderByMetaData> getOrderByMetaData();
    
	/**
	 * @return The group by meta data
	 */
	List<IGroupByMetaData> getGroupByMetaData();
	
	/**
     * Return meta-data for a given group by id
     * @param id
     * @return
	 */
	IGroupByMetaData getGroupByMetaData(String id);

    /**
     * Sets the level property used by nested set hierarchies
     * @param levelProperty
     */
    void setLevelProperty(String levelProperty);
    /**
     * Return the level property
     * @return
     */
    String getLevelProperty();

    /**
     * 
     * @return query hint metadata for this list
     */
    List<IQueryHint> getQueryHints();
    
 }
