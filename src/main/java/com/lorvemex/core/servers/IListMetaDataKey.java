package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntityKey;

import javax.xml.namespace.QName;

/**
 * This interface represents the basic contract for the keys of list metadata.
 * List metadata describes the contents of a list in terms of the filters and
 * order by properties that can be used.
 *
 */
public interface IListMetaDataKey extends IEntityKey {
	
	/**
	 * @return the serverBaseName
	 */
	QName getServerBaseName();
	/**
	 * @param serverBaseName the serverBaseName to set
	 */
	void setServerBaseName(QName serverBaseName);
	/**
	 * @return the listName
	 */
	String getListName();
	/**
	 * @param listName the listName to set
	 */
	void setListName(String listName);
}
