package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * These represent the various allowed statuses for an instance of a 
 * BPInstance, for example:
 * <pre>
 * <li>Started     - When the activity is started. </li>
 * <li>Completed   - When the activity has completed successfully.</li>
 * <li>Purged      - When an instance has been purged.</li>
 * </pre>
 * 
 */
@XmlType(name = "BPInstanceStatus", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="bpInstanceStatus", namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum BPInstanceStatus{
    /**
     * Constant names are the XML values through the enum binding, so renaming or removing one
     * breaks stored or exchanged data.
     */
    STARTED       ,
    COMPLETED     ,
    PURGED        ,
	COMPENSATING  ,
	COMPENSATED   ,
	UNKNOWN      
	,ERROR  
}
