package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents the Lorvemex Core BPInstance entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPInstance", namespace = "http://www.lorvemex.com/core", propOrder = {
		"businessProcessId", "instanceId", "status", "startedAt", "startedBy",
		"startingActivityInstance", "lastLogEntryId", "lastActivityAt", "completedAt", "lastUpdated"
})
@XmlRootElement(name = BPInstance.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPInstance implements IBPInstance, ITimestampedEntity {
	private static final Logger logger = Logger.getLogger(BPInstance.class);

	/** Java serialization related constant. */
	private static final long serialVersionUID = 1L; // NO-PMD

	/** The entity name of a BPInstance. */
	public static final String ENTITY_NAME = "bpInstance";

	/** The entity QName of a BPInstance. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");

	/** The name of the entity data type of a BPInstance. */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPInstance";

	/** The entity data type of a BPInstance. */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	        ENTITY_DATA_TYPE_NAME, IBPInstance.class.getName());

	/** The maximum length of the ID. */
	public static final int MAX_INSTANCE_ID_LENGTH = 50;

	/** The maximum length of the Business Process ID. */
	public static final int MAX_BUSINESS_PROCESS_ID_LENGTH = 200;

	/** The maximum length of the user who started the business process. */
	public static final int MAX_STARTED_BY_LENGTH = 20;

	/** The maximum length of the last log entry ID. */
	public static final int MAX_LAST_LOG_ENTRY_ID_LENGTH = 50;

	/** The time stamp when this BP instance was last updated. */
	private Date lastUpdated = null;

	/** The identifier of the key for this business process. */
	private String instanceId = null;

	/** The FK to the BPL process that executed during this business process. */
	private String businessProcessId = null;

	/** The time at which the BPL process started. */
	private Date startedAt = null;

	/** The time at which the BPL process completed. */
	private Date completedAt = null;

	/** The user who started this business process. */
	private String startedBy = null;

	/** The time at which the most recent activity instance of this business process started. */
	private Date lastActivityAt = null;

	/** The ID of the last activity log entry. */
	private String lastLogEntryId = null;

	/** The status of this instance of the BP Instance. */
	private BPInstanceStatus status = BPInstanceStatus.UNKNOWN;

	/** The starting activity instance of this instance of the BP Instance. */
	@XmlElement(name = "bpActivityInstanceId", type = BPActivityInstanceKey.class)
	private IBPActivityInstanceKey startingActivityInstance = new BPActivityInstanceKey();

	// ------------------------- IBPInstance methods --------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date getLastUpdated() {
		// The last updated time starts as null and is only changed through setLastUpdated.
		return this.lastUpdated;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	@Key
	@ValidateString(maxLength = MAX_INSTANCE_ID_LENGTH)
	public void setInstanceId(String instanceId) throws PropertyValidationException {
		// The instance ID is the key and may be at most MAX_INSTANCE_ID_LENGTH (50) characters.
		this.instanceId = instanceId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInstanceId() {
		return (this.instanceId == null) ? "" : this.instanceId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	@ValidateString(maxLength = MAX_BUSINESS_PROCESS_ID_LENGTH)
	public void setBusinessProcessId(String businessProcessId) throws PropertyValidationException {
		// The business process ID may be up to MAX_BUSINESS_PROCESS_ID_LENGTH (200) characters,
		// four times the instance ID limit.
		this.businessProcessId = businessProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBusinessProcessId() {
		return (this.businessProcessId == null) ? "" : this.businessProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	public void setStartedAt(Date startedAt) throws PropertyValidationException {
		this.startedAt = startedAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date getStartedAt() {
		return this.startedAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCompletedAt(Date completedAt) throws PropertyValidationException {
		this.completedAt = completedAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date getCompletedAt() {
		return this.completedAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@ValidateString(maxLength = MAX_STARTED_BY_LENGTH)
	public void setStartedBy(String startedBy) throws PropertyValidationException {
		// The starting user name may be at most MAX_STARTED_BY_LENGTH (20) characters.
		this.startedBy = startedBy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStartedBy() {
		return (this.startedBy == null) ? "" : this.startedBy;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLastActivityAt(Date lastActivityAt) throws PropertyValidationException {
		this.lastActivityAt = lastActivityAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Date getLastActivityAt() {
		return this.lastActivityAt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	public void setStatus(BPInstanceStatus status) throws PropertyValidationException {
		this.status = status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BPInstanceStatus getStatus() {
		// Status starts as UNKNOWN, but the setter accepts null, so this may return null.
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setStartingActivityInstance(IBPActivityInstanceKey startingActivityInstance)
			throws PropertyValidationException {
		this.startingActivityInstance = startingActivityInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBPActivityInstanceKey getStartingActivityInstance() {
		// Starts as an empty BPActivityInstanceKey rather than null, but the setter can replace it
		// with null.
		return this.startingActivityInstance;
	}

	// ------------------------- General utility functions --------------------------------


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLastLogEntryId() {
		// Unlike the string getters above, this returns null when no log entry ID has been set.
		return this.lastLogEntryId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLastLogEntryId(String logEntryId) {
		// This setter carries no length check, although MAX_LAST_LOG_ENTRY_ID_LENGTH is defined as
		// 50.
		this.lastLogEntryId = logEntryId;
	}

	// ------------------------- IEntity and related methods --------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBPInstanceKey getKey() {
		// The key is built from the raw field, so an unset ID gives a key holding null, while
		// getInstanceId would return "".
		return new BPInstanceKey(this.instanceId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setKeyProperties(IBPInstanceKey key) {
		// The ID is copied straight into the field, bypassing the required and maximum length (50)
		// checks on setInstanceId.
		this.instanceId = key.getInstanceId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return this.getInstanceId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setId(String id) {
		// The setter declares a validation exception, which this interface method cannot throw, so
		// it is caught and only logged; on failure the ID is left unchanged.
		try {
			this.setInstanceId(id);
		} catch (PropertyValidationException e) {
			// log the error at error level
			logger.log(Logger.LOG_ERROR, "Error setting ID", e);
		}
	}

	/**
	 * Gets the entity data type of a BPInstance.
	 * 
	 * @return The entity data type.
	 */
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getEntityQName() {

		return ENTITY_QNAME;
	}


}
