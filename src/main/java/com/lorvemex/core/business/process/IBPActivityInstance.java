/*
 * One run of an activity within a business process instance, keyed by its activity instance id and
 * linked to its process instance through an IBPInstanceKey. It records which activity ran, its
 * name, its Short type code, status, outcome, reference, and start, completion and last-update
 * times. It also holds a scheduled-job flag and the id of the latest log entry.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBPActivityInstance extends IKeyedEntity<IBPActivityInstanceKey> {

    static final String PROPERTY_ACTIVITY_INSTANCE_ID = "activityInstanceId";
    static final String PROPERTY_ACTIVITY_INSTANCE_REFERENCE = "activityInstanceReference";
    /**
     * Dotted path to the instance id held inside the nested process instance key, not a field of
     * this entity itself.
     */
    static final String PROPERTY_BP_INSTANCE_ID = "bpInstanceKey.instanceId";

    void setActivityInstanceId(String activityInstanceId) throws PropertyValidationException;

    String getActivityInstanceId();

    void setBPInstanceKey(IBPInstanceKey bpInstanceKey) throws PropertyValidationException;

    IBPInstanceKey getBPInstanceKey();

    void setActivityId(String activityId) throws PropertyValidationException;

    String getActivityId();

    /**
     * Unlike most setters here, this one and the scheduled-job, log-entry and outcome setters
     * declare no validation exception.
     */
    void setActivityName(String activityName);

    String getActivityName();

    void setActivityType(Short activityType) throws PropertyValidationException;

    Short getActivityType();

    void setActivityInstanceReference(String activityInstanceReference) throws PropertyValidationException;

    String getActivityInstanceReference();

    boolean getIsScheduledJob();

    void setIsScheduledJob(boolean isScheduledJob);

    String getLastLogEntryId();

    void setLastLogEntryId(String lastLogEntryId);

    String getActivityOutcome();

    void setActivityOutcome(String activityOutcome);

    void setStatus(BPActivityInstanceStatus status) throws PropertyValidationException;

    BPActivityInstanceStatus getStatus();

    void setStartedAt(Date activityStartedAt) throws PropertyValidationException;

    Date getStartedAt();

    void setCompletedAt(Date completedAt) throws PropertyValidationException;

    Date getCompletedAt();

    void setLastUpdated(Date submittedAt) throws PropertyValidationException;

    Date getLastUpdated();
}
