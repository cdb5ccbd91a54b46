/*
 * Carries the result of running an activity when that result sends execution to another business
 * process. On top of the ActivityOutcome properties it stores the target process and the start
 * activity. Both are plain strings read through getters that replace null with an empty string.
 * toString, however, prints the raw fields together with inherited properties, so it is the one
 * place where an unset value still shows as null.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A variant of {@link ActivityOutcome} containing additional information for executing a business process.
 *
 * @see ExecuteBusinessProcessActivity
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteBusinessProcessActivityOutcome", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "executeBusinessProcessActivityOutcome", namespace = "http://www.lorvemex.com/core")
public class ExecuteBusinessProcessActivityOutcome extends ActivityOutcome implements IExecuteBusinessProcessActivityOutcome {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(ActivityOutcome.class);

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "executeBusinessProcessActivityOutcome";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ExecuteBusinessProcessActivityOutcome";
    /**
     * Pairs this class's data type name with the IActivityOutcome interface name; created once at
     * class load.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IActivityOutcome.class.getName());

    /**
     * Mirrors the two fields of ExecuteBusinessProcessActivity and follows the same getter rule:
     * null in the field, "" from the getter.
     */
    private String toBusinessProcess = null;
    private String startActivity = null;

    @Override
    public String getToBusinessProcess() {
        // Returns "" when the field is null, for example on a fresh outcome or after
        // setToBusinessProcess(null).
        return toBusinessProcess == null ? "" : toBusinessProcess;
    }

    @Override
    public void setToBusinessProcess(String value) {
        this.toBusinessProcess = value;
    }

    @Override
    public String getStartActivity() {
        return startActivity == null ? "" : startActivity;
    }

    @Override
    public void setStartActivity(String value) {
        this.startActivity = value;
    }

    @Override
    public String toString() {
        // Reads the fields, not the getters, so an unset startActivity prints as
        // startActivity=null instead of an empty value. The inherited values come from
        // getProceedImmediately, getToActivity and getName.
        return "ExecuteBusinessProcessActivityOutcome [startActivity=" + startActivity + ", toBusinessProcess=" + toBusinessProcess
                + ", getProceedImmediately()=" + getProceedImmediately() + ", getToActivity()=" + getToActivity() + ", getName()="
                + getName() + "]";
    }

}
