/*
 * Holds one business process event: its name, context name, the business process and activity
 * instance IDs it belongs to, and a bag of application data. JAXB marshals the fields in the
 * propOrder sequence, passing the data bag through JAXBFriendlyObjectAdapter. The string getters
 * turn unset values into empty strings. setEventData converts any IApplicationProcessData into an
 * XMLApplicationProcessData, so the field always keeps the concrete type the adapter handles.
 * getEntityDataType and getEntityQName return static descriptors that are shared by every
 * instance.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.Logger;

import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link IBPEvent}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name         = "BPEvent", 
         namespace    = "http://www.lorvemex.com/core",
         propOrder    = { "eventName"
                        , "contextName"
                        , "businessProcessInstanceId"
                        , "activityInstanceId"
                        , "eventData" }
        )
@XmlRootElement(name = "bpEvent", namespace = "http://www.lorvemex.com/core")
public class BPEvent implements IBPEvent
{
    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------
    private static final Logger logger = Logger.getLogger(BPEvent.class);
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String  ENTITY_NAME        = "bpEvent";
    /** The QName for this entity */
    public final static QName   ENTITY_QNAME       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /** The data type name for this entity */
    public final static String  ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.events.BPEvent";
    /** The application process data type for this entity */
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME
                                                                                                     , IBPEvent.class.getName()); 

    // -------------------------------------------------
    // Member variables
    // -------------------------------------------------
    private String eventName = null;
    private String contextName = null;
    private String businessProcessInstanceId = null;
    private String activityInstanceId = null;
    // The field starts as an empty bag, so getEventData returns a usable object before any setter
    // has been called.
    @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
    private XMLApplicationProcessData eventData = new XMLApplicationProcessData();
    
    /**
     * Default constructor.
     */
    public BPEvent()
    {
        // Do nothing
    }
    
    public void setEventName(String eventName) throws PropertyValidationException {
        this.eventName = eventName;
    }

    public String getEventName() {
        // An unset name reads as "", so callers can compare names without a null check. The other
        // string getters below follow the same rule.
        return eventName != null ? eventName : "";
    }

    public void setContextName(String contextName) throws PropertyValidationException {
        this.contextName = contextName;
    }

    public String getContextName() {
        return contextName != null ? contextName : "";
    }

    public void setBusinessProcessInstanceId(String businessProcessInstanceId) throws PropertyValidationException {
        this.businessProcessInstanceId = businessProcessInstanceId;
    }

    public String getBusinessProcessInstanceId() {
        return businessProcessInstanceId != null ? businessProcessInstanceId : "";
    }

    public void setActivityInstanceId(String activityInstanceId) throws PropertyValidationException {
        this.activityInstanceId = activityInstanceId;
    }

    public String getActivityInstanceId() {
        return activityInstanceId != null ? activityInstanceId : "";
    }

    public void setEventData(IApplicationProcessData eventData) throws PropertyValidationException
    {
        // An XMLApplicationProcessData is stored by reference, so later changes the caller makes
        // to it show up in this event.
        if ( eventData instanceof XMLApplicationProcessData )
        {
            this.eventData = (XMLApplicationProcessData)eventData;
        }
        else if ( eventData != null )
        {
            // Any other implementation is copied into a fresh bag, one entry per data type. For
            // example, a source holding types A and B gives a new bag with the same values under A
            // and B.
            this.eventData = new XMLApplicationProcessData();
            
            for( Iterator<IApplicationProcessDataType> iterator = eventData.iterator() ; iterator.hasNext() ; )
            {
                IApplicationProcessDataType dataType = iterator.next();
                
                try
                {
                    this.eventData.setData(dataType, eventData.get(dataType));
                }
                catch (ApplicationProcessException e)
                {
                    // A failure on any entry ends the copy at once. By this point the field
                    // already holds the new, partly filled bag.
                    throw new PropertyValidationException("Invalid Data", "Invalid Data");
                }
            }
        }
        else
        {
            // A null argument resets the data to an empty bag instead of storing null.
            this.eventData = new XMLApplicationProcessData();
        }
    }

    public IApplicationProcessData getEventData() {
        return eventData;
    }

    public IApplicationProcessDataType getEntityDataType()
    {
        // Returns the one static descriptor, whose interface name is IBPEvent, and not a type
        // built per instance.
        return ENTITY_DATA_TYPE;
    }
    
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

   
}
