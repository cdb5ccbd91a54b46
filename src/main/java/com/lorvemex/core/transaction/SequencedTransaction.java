package com.lorvemex.core.transaction;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A transaction that participates in sequenced transaction processing. Such
 * transactions are identified by the combination of
 * 
 * <ul>
 * <li>applicationId,</li>
 * <li>source and</li>
 * <li>topic.</li>
 * </ul>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequencedTransaction", namespace = "http://www.lorvemex.com/core", propOrder =
	{"applicationId", "transactionId", "sequenceNumber", "source", "sourceApplication", "topic"})
@XmlRootElement(name = SequencedTransaction.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public abstract class SequencedTransaction implements ISequencedTransaction {
	/**
	 * Class serialization version number.
	 */
	private static final long serialVersionUID = 1L;

	// Root element name for JAXB; getTransactionKind also returns it, so renaming it changes the
	// reported transaction kind.
	public static final String ENTITY_NAME = "sequencedTransaction";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.SequencedTransaction";
	// Ties the process data type name to the ISequencedTransaction interface rather than to this
	// abstract class.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
			ISequencedTransaction.class.getName());

	/**
	 * Application identifier.
	 */
	private String applicationId;

	/**
	 * Transaction identifier that is unique amongst transactions provided by a
	 * given application.
	 */
	private String transactionId;

	/**
	 * Identifies the transaction sequence number against the combination of
	 * applicationId, source and topic.
	 */
	private Long sequenceNumber;

	/**
	 * The source within the context of the application that publishes a given
	 * sequence.
	 */
	private String source;

	/**
	 * The application that the source belongs to if other than the applicationId.
	 */
	private String sourceApplication;

	/**
	 * The topic against which the sequence applies.
	 */
	private String topic;

	// Stores the value as given, null included; the getter turns null into an empty string.
	public void setApplicationId(String applicationId) throws PropertyValidationException {
		this.applicationId = applicationId;
	}

	// Never returns null: an unset application id reads as an empty string.
	public String getApplicationId() {
		return applicationId != null ? applicationId : "";
	}

	public void setTransactionId(String transactionId) throws PropertyValidationException {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {		
		return transactionId != null ? transactionId : "";
	}

	// The field is a boxed Long so an unset value can be told apart from zero, but only
	// internally.
	public void setSequenceNumber(long sequenceNumber) throws PropertyValidationException {
		this.sequenceNumber = sequenceNumber;
	}

	// An unset sequence number reads as 0, so callers cannot tell it from an explicit zero.
	public long getSequenceNumber() {		
		return sequenceNumber != null ? sequenceNumber : 0L;
	}

	public void setSource(String source) throws PropertyValidationException {
		this.source = source;
	}

	public String getSource() {		
		return source != null ? source : "";
	}

	public void setSourceApplication(String sourceApplication) throws PropertyValidationException {
		this.sourceApplication = sourceApplication;
	}
	
	// Empty when unset, which the field comment treats as meaning the source belongs to
	// applicationId itself.
	public String getSourceApplication() {
		return sourceApplication != null ? sourceApplication : "";
	}
	
	public void setTopic(String topic) throws PropertyValidationException {
		this.topic = topic;
	}

	public String getTopic() {		
		return topic != null ? topic : "";
	}

	// Subclasses inherit this kind unless they override it.
	public String getTransactionKind() {
		return SequencedTransaction.ENTITY_NAME;
	}
	
	public QName getEntityQName() {
		return SequencedTransaction.ENTITY_QNAME;
	}
}
