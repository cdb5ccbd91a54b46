/*
 * Working data carried by one business process instance. It holds the process and instance ids,
 * the last activity's id, outcome and reference, the application process data, the task data, and
 * a stack of call hierarchy entries.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.IStack;

public interface IBusinessProcessData extends IEntity {

    void setProcessId(String businessProcessId) throws PropertyValidationException;

    String getProcessId();

    void setProcessInstanceId(String businessProcessInstanceId) throws PropertyValidationException;

    String getProcessInstanceId();

    void setLastActivityId(String lastActivityId) throws PropertyValidationException;

    String getLastActivityId();

    void setLastActivityOutcome(String lastActivityOutcome) throws PropertyValidationException;

    String getLastActivityOutcome();

    void setLastActivityReference(String lastActivityReference) throws PropertyValidationException;

    String getLastActivityReference();

    IApplicationProcessData getProcessData();

    void setProcessData(IApplicationProcessData processData) throws PropertyValidationException;

    /**
     * The task data and call hierarchy setters declare no validation exception, unlike the other
     * setters here.
     */
    IBusinessProcessTaskData getTaskData();

    void setTaskData(IBusinessProcessTaskData taskData);

    /**
     * Held as an IStack of IBPCallHierarchyData, the keyless form of the stored call records.
     */
    IStack<IBPCallHierarchyData> getBpCallHierarchy();

    void setBpCallHierarchy(IStack<IBPCallHierarchyData> bpCallHierarchy);
}
