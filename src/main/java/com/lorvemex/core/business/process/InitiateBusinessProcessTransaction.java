/*
 * Carries a request to start a business process: which application and transaction sent it, its
 * sequence number, its source and topic, the process id, an optional start activity and the data
 * to pass in. It is a JAXB-bound bean. Every setter stores its argument unchanged, even though
 * each declares PropertyValidationException. The entity name serves three purposes: the XML root
 * element name, the transaction kind and part of the QName.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

/**
 * propOrder fixes the order of the child elements in the XML, from applicationId through to
 * businessProcessData; renaming a field means updating this list as well.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "InitiateBusinessProcessTransaction", namespace = "http://www.lorvemex.com/core", propOrder = {
		"applicationId", "transactionId", "sequenceNumber", "source",
		"sourceApplication", "topic", "processId", "startActivityId",
		"businessProcessData" })
@javax.xml.bind.annotation.XmlRootElement(name = "initiateBusinessProcessTransaction", namespace = "http://www.lorvemex.com/core")
public class InitiateBusinessProcessTransaction implements
		IInitiateBusinessProcessTransaction {

	private static final Logger logger = Logger
			.getLogger(InitiateBusinessProcessTransaction.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "initiateBusinessProcessTransaction";

	public final static QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.InitiateBusinessProcessTransaction";

	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IInitiateBusinessProcessTransaction.class
					.getName());

	// These two length limits are public constants only; no setter in this class reads them.
	public final static int MAX_APPLICATION_ID_LENGTH = 50;

	public final static int MAX_TOPIC_LENGTH = 50;

	// The string header fields start as "" and not null, so a freshly built transaction returns
	// empty strings from its getters until the fields are set.
	private String source = "";

	private String sourceApplication = "";

	private String topic = "";

	private long sequenceNumber = 0;

	private String transactionId = "";

	private String applicationId = "";

	// processId and startActivityId start as null, unlike the header strings, so callers must
	// handle null when no process or start activity has been set.
	private String processId = null;

	private String startActivityId = null;

	// The field is declared as an interface, so the type attribute tells JAXB to build a
	// BusinessProcessData when it reads XML. Each instance starts with its own empty data object.
	@javax.xml.bind.annotation.XmlElement(name = "businessProcessData", type = BusinessProcessData.class)
	private IBusinessProcessData businessProcessData = new BusinessProcessData();

	// Returns the same string as ENTITY_NAME, so the transaction kind always matches the XML root
	// element name.
	public String getTransactionKind() {
		return ENTITY_NAME;
	}

	// Stores the value as given; null and strings longer than MAX_APPLICATION_ID_LENGTH are both
	// accepted here.
	public void setApplicationId(String applicationId)
			throws PropertyValidationException {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setTransactionId(String transactionId)
			throws PropertyValidationException {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	// The sequence number is a primitive long and defaults to 0, so it cannot be left unset.
	public void setSequenceNumber(long sequenceNumber)
			throws PropertyValidationException {
		this.sequenceNumber = sequenceNumber;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSource(String source) throws PropertyValidationException {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setSourceApplication(String sourceApplication)
			throws PropertyValidationException {
		this.sourceApplication = sourceApplication;
	}

	public String getSourceApplication() {
		return sourceApplication;
	}

	public void setTopic(String topic) throws PropertyValidationException {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}

	/**
	 * Sets the Business process data, supplied with the processID
	 */
	@Override
	public void setBusinessProcessData(IBusinessProcessData businessProcessData)
			throws PropertyValidationException {
		// Replaces the default empty data object with the caller's instance, which this
		// transaction holds from then on; passing null makes the getter return null.
		this.businessProcessData = businessProcessData;
	}

	/**
	 * Returns the data, supplied with the processID
	 */
	@Override
	public IBusinessProcessData getBusinessProcessData() {
		return businessProcessData;
	}

	/**
	 * Sets the Business process to be initiated
	 */
	@Override
	public void setProcessId(String processId)
			throws PropertyValidationException {
		// No check is made that the id names an existing process; null is stored as is.
		this.processId = processId;
	}

	/**
	 * Returns the Business process to be initiated
	 */
	@Override
	public String getProcessId() {
		return processId;
	}

	/**
	 * Sets the activity within the process to start from.
	 */
	@Override
	public void setStartActivityId(String startActivityId)
			throws PropertyValidationException {
		// Null stands for no explicit start activity, which is also the initial value.
		this.startActivityId = startActivityId;
	}

	/**
	 * Returns the activity within the process to start from.
	 */
	@Override
	public String getStartActivityId() {
		return startActivityId;
	}

	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
