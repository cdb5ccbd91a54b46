/*
 * Describes a key type identifying an offline transaction by a string transaction ID, with
 * constants for the entity's name, XML qualified name and ID property name.
 */
package com.lorvemex.core.offline;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
 * Offline Transaction Key
 *
 */
public interface IOfflineTransactionKey extends IEntityKey {
	/**
	 * Also the local part of ENTITY_QNAME, so renaming it changes that qualified name too.
	 */
	String ENTITY_NAME = "offlineTransactionKey";

	/**
	 * OfflineTransactionKey entity QName
	 */
	QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Names the property backed by setTransactionId and getTransactionId.
	 */
	String PROPERTY_TRANSACTION_ID = "transactionId";

	/**
	 * Set transaction Id
	 */
	public void setTransactionId(String transactionId) throws PropertyValidationException;

	/**
	 * Get transaction Id
	 */
	public String getTransactionId();
}
