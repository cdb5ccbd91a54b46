/*
 * Identifies a transaction by an application id and a transaction id, mapped to XML under the core
 * namespace with the application id as an attribute. The public setters carry validation
 * annotations and call markDirty after assigning, while the constructors and setPrimaryId assign
 * the fields directly without either. The base-class primary id is the transaction id, and
 * getComponents and getAsString expose both parts.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = TransactionKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class TransactionKey extends BaseEntityKey implements ITransactionKey {
	/**
	 * Class serialization version number.
	 */
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME =  "transactionKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final int MAX_APPLICATION_ID_LENGTH = 40;
	public static final int MAX_TRANSACTION_ID_LENGTH = 100;
	
	/**
	 * Written as an XML attribute; defaults to "" so a key built with the no-arg constructor never
	 * returns null.
	 */
	@XmlAttribute
	private String applicationId = "";
	@XmlTransient
	private String transactionId = "";
	
	public TransactionKey() {
	}
	
	/**
	 * Assigns without a null check or validation, so null arguments are stored as null rather than
	 * "".
	 */
	public TransactionKey(String applicationId, String transactionId) {
		this.applicationId = applicationId;
		this.transactionId = transactionId;
	}
	
	public TransactionKey(ITransactionKey transactionKey) {
		// A null source key leaves both fields at their "" defaults.
		if (transactionKey != null) {
			this.applicationId = transactionKey.getApplicationId();
			this.transactionId = transactionKey.getTransactionId();
		}
	}
	
	@Required
	@Key
	@ValidateString(maxLength = TransactionKey.MAX_APPLICATION_ID_LENGTH, minLength = 1)
	public void setApplicationId(String applicationId) throws PropertyValidationException {
		this.applicationId = applicationId;
		// Runs only after the assignment, so the key is flagged as changed with its new value in
		// place.
		markDirty();
	}
	
	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Required
	@Key
	@ValidateString(maxLength = TransactionKey.MAX_TRANSACTION_ID_LENGTH, minLength = 1)
	public void setTransactionId(String transactionId) throws PropertyValidationException {
		this.transactionId = transactionId;
		markDirty();
	}
	
	@Override
	public String getTransactionId() {
		return transactionId;
	}
	
	/**
	 * Joins the two parts with no separator, so ("ab", "c") and ("a", "bc") both give "abc".
	 */
	public String getAsString() {
		return applicationId + transactionId;
	}

	@Override
	public QName getKeyedEntityQName() {
		return null;
	}
	
	@Override
	public String[][] getComponents() {
		// The first label is "appId", not the field name.
		return new String[][] {{"appId", applicationId}, {"transactionId", transactionId}};
	}
	
	@Override
	protected String getPrimaryId() {
		return transactionId;
	}
	
	@Override
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		this.transactionId = primaryId;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
