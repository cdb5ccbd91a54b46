package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The possible values of the status attribute of a BP activity instance.
 */
@XmlType(name = "BPActivityInstanceStatus", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "bpActivityInstanceStatus", namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum BPActivityInstanceStatus {
    /**
     * The activity has started.
     */
    STARTED,
    /**
     * The activity has completed.
     */
    COMPLETED,
    /**
     * The activity is in the process of compensating.
     */
    COMPENSATING,
    /**
     * The activity has completed compensation.
     */
    COMPENSATED,
    /**
     * The activity has been purged.
     */
    PURGED,
    /**
     * The status cannot be determined.
     */
    UNKNOWN,
    /**
     * The activity failed to start.
     */
    START_ERROR,
    /**
     * The activity failed to end.
     */
    END_ERROR;
}
