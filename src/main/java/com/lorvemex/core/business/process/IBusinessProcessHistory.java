/*
 * One history event of a business process, keyed by event id. It records the event type and time,
 * the process and its instance, the activity and its instance reference, the outcome, and the
 * user, location and device ids.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBusinessProcessHistory extends IKeyedEntity<IBusinessProcessHistoryKey> {

    /**
     * Property names for the key field and the activity instance reference.
     */
    static final String PROPERTY_EVENT_ID = "eventId";
    static final String PROPERTY_ACTIVITY_INSTANCE_REF = "activityInstanceRef";
    /**
     * Event type names for process start, end and end in error, and for activity start, start
     * error, end, end error and compensated; setEventType takes a plain String, so nothing here
     * restricts it to these.
     */
    static final String PROCESS_START = "PROCESS_START";
    static final String PROCESS_END = "PROCESS_END";
    static final String PROCESS_END_IN_ERROR = "PROCESS_END_IN_ERROR";
    static final String ACTIVITY_START = "ACTIVITY_START";
    static final String ACTIVITY_START_ERROR = "ACTIVITY_START_ERROR";
    static final String ACTIVITY_END = "ACTIVITY_END";
    static final String ACTIVITY_END_ERROR = "ACTIVITY_END_ERROR";
    static final String ACTIVITY_COMPENSATED = "ACTIVITY_COMPENSATED";

    void setEventId(String eventId) throws PropertyValidationException;

    String getEventId();

    void setEventType(String eventType) throws PropertyValidationException;

    String getEventType();

    void setEventTime(Date eventTime) throws PropertyValidationException;

    Date getEventTime();

    void setBusinessProcessId(String businessProcessId) throws PropertyValidationException;

    String getBusinessProcessId();

    /**
     * The instance id field is named processInstanceId, the same getter name IBusinessProcessData
     * uses.
     */
    void setProcessInstanceId(String businessProcessInstanceId) throws PropertyValidationException;

    String getProcessInstanceId();

    void setActivityId(String activityId) throws PropertyValidationException;

    String getActivityId();

    void setActivityInstanceRef(String activityInstanceRef) throws PropertyValidationException;

    String getActivityInstanceRef();

    void setOutcome(String outcome) throws PropertyValidationException;

    String getOutcome();

    void setUserId(String userId) throws PropertyValidationException;

    String getUserId();

    void setLocationId(String locationId) throws PropertyValidationException;

    String getLocationId();

    void setDeviceId(String deviceId) throws PropertyValidationException;

    String getDeviceId();

    void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

    Date getLastUpdated();
}
