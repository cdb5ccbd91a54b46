/*
 * Holds one staged offline transaction as an XML-bound entity whose six serialized fields follow
 * the propOrder list, while id is kept out of XML. Setters store values as given, and getters
 * replace a null transactionId or lastFailedReason with an empty string and a null retryCount with
 * 0. The key is derived from transactionId through getKey and written back through
 * setKeyProperties, so those two methods and setTransactionId all share that one field.
 */
package com.lorvemex.core.offline;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateInteger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A transaction that was staged offline.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OfflineTransaction", namespace = "http://www.lorvemex.com/core", propOrder = {"lastUpdated", "transactionId", "scheduledAt", "lastFailedReason", "lastAttemptedDate", "retryCount"})
@XmlRootElement(name = "offlineTransaction", namespace = "http://www.lorvemex.com/core")
public class OfflineTransaction implements IOfflineTransaction, ITimestampedEntity {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(OfflineTransaction.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_DATA_TYPE_NAME = "com.lorvemex.core.offline.OfflineTransaction";

	/**
	 * OfflineTransaction Data Type
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IOfflineTransaction.class.getName());

	/** lastUpdated entity property.
	 * Date at which entity row was last updated in database (if entity is "timestamped")
	 */
	private java.util.Date lastUpdated = null;

	/**
	 * Transaction ID.
	 */
	private String transactionId = null;

	/**
	 * The date at which the Transaction is scheduled.
	 */
	private Date scheduledAt = null;

	/**
	 * Last FailedReason.
	 */
	private String lastFailedReason = null;
	/**
	 * LastAttemptedDate.
	 */
	private Date lastAttemptedDate = null;
	/**
	 * Retry Count For Sending Transaction.
	 */
	private Integer retryCount = null;

	/** Primary ID for this entity */
	@XmlTransient private String id = null;

	// Like the other setters here, this declares PropertyValidationException but assigns the value
	// without any check of its own.
	public void setLastUpdated(final Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Get lastUpdated entity property.
	 * Date at which entity row was last updated in database (if entity is "timestamped")
	 */
	@Override
	public java.util.Date getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * @see {@link #getTransactionId}
	 */
	@Required
	@Key
	public void setTransactionId(final String transactionId) throws PropertyValidationException {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		// Callers never see null here, yet the field itself can stay null, and getKey reads the
		// field, not this getter.
		return transactionId == null ? "" : transactionId;
	}

	public void setScheduledAt(final Date scheduledAt) throws PropertyValidationException {
		this.scheduledAt = scheduledAt;
	}

	public Date getScheduledAt() {
		return scheduledAt;
	}

	public void setLastFailedReason(final String lastFailedReason) throws PropertyValidationException {
		this.lastFailedReason = lastFailedReason;
	}

	public String getLastFailedReason() {
		return lastFailedReason == null ? "" : lastFailedReason;
	}

	public void setLastAttemptedDate(final Date lastAttemptedDate) throws PropertyValidationException {
		this.lastAttemptedDate = lastAttemptedDate;
	}

	public Date getLastAttemptedDate() {
		return lastAttemptedDate;
	}

	/**
	 * Retry Count for OfflineTransaction.
	 * @see {@link #getRetryCount}
	 */
	@ValidateInteger(minValue = 0)
	public void setRetryCount(final int retryCount) throws PropertyValidationException {
		// The int is boxed into the Integer field, so once set the count is no longer null; this
		// method does not check the minValue bound itself.
		this.retryCount = retryCount;
	}

	public int getRetryCount() {
		return retryCount == null ? 0 : retryCount;
	}


	@Override
	public IOfflineTransactionKey getKey() {
		// Builds a new key on each call from the raw field, so an unset transactionId gives a key
		// holding null rather than the empty string that getTransactionId returns.
		return new OfflineTransactionKey(transactionId);
	}


	@Override
	public void setKeyProperties(final IOfflineTransactionKey key) {
		// Copies only the transaction ID from the key; a null key throws NullPointerException.
		this.transactionId = key.getTransactionId();
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public QName getEntityQName() {
		// Returns the same entity QName constant that the database server's getServerQName and the
		// key's getKeyedEntityQName refer to.
		return ENTITY_QNAME;
	}

}
