/*
 * Business process type extended with the operation names and connection settings for invoking a
 * process. It covers a normal operation, a timeout operation, and a compensation operation with
 * its own connected process and connection point. Each setter may reject its value with a
 * validation exception.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPELBusinessProcessType extends IBusinessProcessType {

    void setOperationName(String operationName) throws PropertyValidationException;

    String getOperationName();

    void setTimeoutOperationName(String timeoutOperationName) throws PropertyValidationException;

    String getTimeoutOperationName();

    void setConnectedProcessId(String processId) throws PropertyValidationException;

    String getConnectedProcessId();

    void setConnectionPointId(String connectionPointId) throws PropertyValidationException;

    String getConnectionPointId();

    /**
     * The compensation fields form a second set, separate from the connected process and
     * connection point above.
     */
    void setCompensationConnectedProcessId(String compensationConnectedProcessId) throws PropertyValidationException;

    String getCompensationConnectedProcessId();

    void setCompensationConnectionPointId(String compensationConnectionPointId) throws PropertyValidationException;

    String getCompensationConnectionPointId();

    void setCompensationOperationName(String compensationOperationName) throws PropertyValidationException;

    String getCompensationOperationName();
}
