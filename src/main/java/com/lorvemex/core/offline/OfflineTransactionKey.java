/*
 * Identifies an offline transaction by its transaction ID alone, which serves as both the key's
 * single component and its primary ID. Setting the ID through the setter or setPrimaryId marks the
 * key dirty, while the constructors assign it directly without doing so.
 */
package com.lorvemex.core.offline;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Key for entity class OfflineTransaction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OfflineTransactionKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "offlineTransactionKey", namespace = "http://www.lorvemex.com/core")

public class OfflineTransactionKey extends BaseEntityKey implements IOfflineTransactionKey {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "offlineTransactionKey";

	/**
	 * OfflineTransactionKey entity QName
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.offline.OfflineTransactionKey";

	/**
	 * Marked XmlTransient, so under field access the ID does not appear as an XML element of the
	 * key.
	 */
	@XmlTransient private String transactionId = null;

	public OfflineTransactionKey() {
	}

	public OfflineTransactionKey(final String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public QName getKeyedEntityQName() {
		// Returns the QName of the entity this key points to, while getEntityQName returns the
		// key's own QName.
		return OfflineTransaction.ENTITY_QNAME;
	}

	/** @see #getTransactionId()
	 */
	@Key
	public void setTransactionId(final String transactionId) throws PropertyValidationException {
		this.transactionId = transactionId;
		markDirty();
	}

	@Override
	public String getTransactionId() {
		return transactionId;
	}

	@Override
	public String[][] getComponents() {
		// A fresh one-row array of name and value pairs is built on each call, and the value may
		// be null.
		final String components[][] = {
				{"transactionId", transactionId}
		};
		return components;
	}

	@Override
	protected String getPrimaryId() {
		return getTransactionId();
	}

	@Override
	protected void setPrimaryId(final String primaryId) throws PropertyValidationException {
		setTransactionId(primaryId);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
