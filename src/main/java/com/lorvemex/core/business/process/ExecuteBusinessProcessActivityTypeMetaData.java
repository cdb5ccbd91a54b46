/*
 * Stores the metadata for an execute-business-process activity type: the id of the process to run
 * and the id of the activity to start it at. Setters assign as given, and getters return an empty
 * string for any null field.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Meta-data for an {@link IExecuteBusinessProcessActivityType}.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteBusinessProcessActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "executeBusinessProcessActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
public class ExecuteBusinessProcessActivityTypeMetaData extends ActivityTypeMetaData implements
        IExecuteBusinessProcessActivityTypeMetaData {

    private static final long serialVersionUID = -1L;
    public static final String ENTITY_NAME = "executeBusinessProcessActivityTypeMetaData";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Both ids start null. JAXB binds these fields directly, so the empty-string default applies
     * only when reading through the getters.
     */
    private String businessProcessId = null;
    private String startingActivityId = null;

    @Override
    public void setBusinessProcessId(String businessProcessId) throws PropertyValidationException {
        // Declares PropertyValidationException but assigns without any check, so it never throws
        // here; callers still have to handle the checked exception.
        this.businessProcessId = businessProcessId;
    }

    @Override
    public String getBusinessProcessId() {
        return businessProcessId == null ? "" : businessProcessId;
    }

    @Override
    public String getStartingActivityId() {
        // Returns "" when no starting activity has been set, for example on a new instance or
        // after setStartingActivityId(null).
        return startingActivityId == null ? "" : startingActivityId;
    }

    @Override
    public void setStartingActivityId(String activityId) throws PropertyValidationException {
        startingActivityId = activityId;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

}
