package com.lorvemex.core.offline;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

import javax.xml.namespace.QName;

/**
 * OfflineTransactionEntity entity which represents offline transaction.
 *
 */
public interface IOfflineTransaction extends IKeyedEntity<IOfflineTransactionKey>, ITimestampedEntity {
	/**
	 * Same property name as the key's, so the entity and its key refer to the transaction id
	 * identically.
	 */
	public static final String PROPERTY_TRANSACTION_ID = "transactionId";

	String ENTITY_NAME = "offlineTransaction";

	/**
	 * The entity QName is built from the core namespace, this entity name and the prefix "core".
	 */
	QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Set Transaction Id
	 */
	public void setTransactionId(String transactionId) throws PropertyValidationException;

	/**
	 * Get Transaction Id
	 */
	public String getTransactionId();

	/**
	 * Set date when offline transaction is scheduled at
	 */
	public void setScheduledAt(Date scheduledAt) throws PropertyValidationException;

	/**
	 * Get date when offline transaction is scheduled at
	 */
	public Date getScheduledAt();

	/**
	 * Set last failed reason if offline transaction retry attempt fails
	 */
	public void setLastFailedReason(String lastFailedReason) throws PropertyValidationException;

	/**
	 * Get last failed reason if offline transaction retry attempt fails
	 */
	public String getLastFailedReason();

	/**
	 * Set last attempted date of offline transaction
	 */
	public void setLastAttemptedDate(Date lastAttemptedDate) throws PropertyValidationException;

	/**
	 * Get last attempted date of offline transaction
	 */
	public Date getLastAttemptedDate();

	/**
	 * Set the current attempt count
	 */
	public void setRetryCount(int retryCount) throws PropertyValidationException;

	/**
	 * Get current attempt count
	 */
	public int getRetryCount();
}
