/*
 * Deadline record for one activity of a process, identified by its deadline id and tied to a
 * process, a process instance, an activity and an activity instance reference. It carries a
 * status, the deadline time, a flag saying whether to trigger an activity timeout, and a
 * last-update time.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBPActivityDeadline extends IKeyedEntity<IBPActivityDeadlineKey> {

    static final String PROPERTY_DEADLINE_ID = "deadlineId";
    /**
     * Same property name string that IBPActivityInstance declares, so both entities name the
     * activity instance reference alike.
     */
    static final String PROPERTY_ACTIVITY_INSTANCE_REFERENCE = "activityInstanceReference";

    void setDeadlineId(String deadlineId) throws PropertyValidationException;

    String getDeadlineId();

    void setProcessId(String processId) throws PropertyValidationException;

    String getProcessId();

    void setProcessInstanceId(String processInstanceId) throws PropertyValidationException;

    String getProcessInstanceId();

    void setActivityId(String activityId) throws PropertyValidationException;

    String getActivityId();

    void setActivityInstanceReference(String activityInstanceReference) throws PropertyValidationException;

    String getActivityInstanceReference();

    void setStatus(BPActivityDeadlineStatus status) throws PropertyValidationException;

    BPActivityDeadlineStatus getStatus();

    void setDeadline(Date deadline) throws PropertyValidationException;

    Date getDeadline();

    void setTriggerActivityTimeout(boolean triggerActivityTimeout) throws PropertyValidationException;

    boolean getTriggerActivityTimeout();

    void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

    Date getLastUpdated();

}
