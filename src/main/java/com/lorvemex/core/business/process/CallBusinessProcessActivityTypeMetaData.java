package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * 
 * Business Process design time Activity type meta data "Call Business Process".
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CallBusinessProcessActivityTypeMetaData", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="callBusinessProcessActivityTypeMetaData", namespace="http://www.lorvemex.com/core")
public class CallBusinessProcessActivityTypeMetaData extends ActivityTypeMetaData
                                                     implements ICallBusinessProcessActivityTypeMetaData
{   
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = -1;
    
    /** The entity name of the Call Business Process Activity type. */
    public static final String ENTITY_NAME = "callBusinessProcessActivityTypeMetaData";

    /** The QName of the Call Business Process Activity type entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallBusinessProcessActivityTypeMetaData.ENTITY_NAME, "core");
    
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------  
    
    /** Name of the business process. */
    private String businessProcessId = null;
    
    /** Name of the starting activity. */
    private String startingActivityId = null;
    
    /*======================================================================*\
    | APPLICATION PROCESS ENTITY - ICallBusinessProcessActivityTypeMetaData  |
    \*======================================================================*/
    
    /**
     * Set the business process Id.
     *
     * @param businessProcessId
     *          the business process Id
     */
    @Override
    public void setBusinessProcessId(String businessProcessId) throws PropertyValidationException
    {
        // Stores the value as given, including null; nothing is validated here despite the
        // declared PropertyValidationException.
        this.businessProcessId = businessProcessId;
    }

    /**
     * Gets the business process Id.
     *
     * @return
     *          the business process Id
     */
    @Override
    public String getBusinessProcessId()
    {
        // A null field is reported as an empty string, so callers cannot tell an unset id from one
        // set to "".
        return this.businessProcessId == null ? "" : this.businessProcessId;
    }
    
    /**
     * Gets the starting activity Id.
     *
     * @return
     *          the starting activity Id
     */
    @Override
    public String getStartingActivityId()
    {
        // As with the business process id, null reads back as an empty string.
        return (this.startingActivityId == null) ? "" : this.startingActivityId;
    }

    /**
     * Set the starting activity Id.
     *
     * @param activityId
     *          the starting activity Id
     */
    @Override
    public void setStartingActivityId(String activityId) throws PropertyValidationException
    {
        // Stored unchecked; null is allowed and later reads back as "".
        this.startingActivityId = activityId;
    }

    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - IPropertyContainer                          |
    \*========================================================================*/

    /**
     * Gets the actual QName for this instance.
     *
     * @return
     *          the actual QName for this instance
     */
    @Override
    public QName getEntityQName()
    {
        // Returns the static QName, which must match the XmlRootElement name for this metadata
        // type.
        return CallBusinessProcessActivityTypeMetaData.ENTITY_QNAME;
    }
}
