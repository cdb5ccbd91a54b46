/*
 * One instance of a business process, keyed by instance id. It names the process it runs, who
 * started it, its status, and its start, completion, last-activity and last-update times. It also
 * points to its starting activity instance by key and to its latest log entry.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBPInstance extends IKeyedEntity<IBPInstanceKey> {

	/**
	 * Each property name string matches its accessor name; no constant is declared for the
	 * starting activity instance.
	 */
	static final String PROPERTY_INSTANCE_ID = "instanceId";
    static final String PROPERTY_BUSINESS_PROCESS_ID = "businessProcessId";
	static final String PROPERTY_STARTED_AT = "startedAt";
	static final String PROPERTY_COMPLETED_AT = "completedAt";
    static final String PROPERTY_STARTED_BY = "startedBy";
    static final String PROPERTY_LAST_ACTIVITY_AT = "lastActivityAt";
	static final String PROPERTY_STATUS = "status";
	static final String PROPERTY_LAST_LOG_ENTRY_ID = "lastLogEntryId";
    static final String PROPERTY_LAST_UPDATED = "lastUpdated";

    void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

    Date getLastUpdated();

	void setInstanceId(String instanceId) throws PropertyValidationException;

	String getInstanceId();

    void setBusinessProcessId(String businessProcessId) throws PropertyValidationException;

    String getBusinessProcessId();

	void setStartedAt(Date startedAt) throws PropertyValidationException;

	Date getStartedAt();

	void setCompletedAt(Date completedAt) throws PropertyValidationException;

	Date getCompletedAt();

	/**
	 * The parameter is a user id, returned afterwards by getStartedBy.
	 */
	void setStartedBy(String userId) throws PropertyValidationException;

	String getStartedBy();

    void setLastActivityAt(Date lastActivityAt) throws PropertyValidationException;

    Date getLastActivityAt();

	void setStatus(BPInstanceStatus status) throws PropertyValidationException;

	BPInstanceStatus getStatus();

    void setStartingActivityInstance(IBPActivityInstanceKey startingActivityInstance) throws PropertyValidationException;
    
    IBPActivityInstanceKey getStartingActivityInstance();

    String getLastLogEntryId();

    void setLastLogEntryId(String logEntryId);
}
