/*
 * Stores a listener that waits for a business process event. It holds the listener ID as its key,
 * a last-updated timestamp, the event name, context and process and activity instance IDs to
 * match, a status string and a data bag. getKey and setKeyProperties convert between the
 * listenerId field and a BPEventListenerKey. getId and setId expose the same field to the generic
 * entity interfaces. The string getters return "" when a value is unset, and setEventData converts
 * incoming data into an XMLApplicationProcessData, as BPEvent does.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;

import java.util.Date;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link IBPEventListener}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name         = "BPEventListener", 
         namespace    = "http://www.lorvemex.com/core",
         propOrder    = { "listenerId"
                        , "lastUpdated"
                        , "eventName"
                        , "contextName"
                        , "businessProcessInstanceId"
                        , "activityInstanceId"
                        , "status"
                        , "eventData" }
        )
@XmlRootElement(name = "bpEventListener", namespace = "http://www.lorvemex.com/core")
public class BPEventListener implements IBPEventListener, ITimestampedEntity
{
    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------
    private static final Logger logger = Logger.getLogger(BPEventListener.class);
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String  ENTITY_NAME        = "bpEventListener";
    /** The QName for this entity */
    public final static QName   ENTITY_QNAME       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /** The data type name for this entity */
    public final static String  ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.events.BPEventListener";
    /** The application process data type for this entity */
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME
                                                                                                     , IBPEventListener.class.getName()); 

    // -------------------------------------------------
    // Member variables
    // -------------------------------------------------
    private String listenerId = null;
    // In this class only setLastUpdated assigns this timestamp. Its getter returns null when it is
    // unset, with no default.
    private Date lastUpdated = null;
    private String eventName = null;
    private String contextName = null;
    private String businessProcessInstanceId = null;
    private String activityInstanceId = null;
    // Accepts any string. Nothing here checks it against STATUS_ACTIVE or STATUS_INACTIVE from
    // IBPEventListener.
    private String status = null;
    @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
    private XMLApplicationProcessData eventData = new XMLApplicationProcessData();
    
    /**
     * Default constructor.
     */
    public BPEventListener()
    {
        // Do nothing
    }
    
    /**
     * Sets the Listener ID
     * 
     * @param listenerId the ID
     */
    @Key
    public void setListenerId(String listenerId) throws PropertyValidationException
    {
        this.listenerId = listenerId;
    }

    public String getListenerId()
    {
        // An unset ID reads as "". getKey and setKeyProperties work on the raw field instead, so a
        // listener with no ID gives a key holding null, not "".
        return this.listenerId != null ? this.listenerId : "";
    }

    public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
        this.lastUpdated = lastUpdated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setEventName(String eventName) throws PropertyValidationException {
        this.eventName = eventName;
    }

    public String getEventName() {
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

    public void setStatus(String status) throws PropertyValidationException {
        this.status = status;
    }

    public String getStatus() {
        // An unset status reads as "", which matches neither STATUS_ACTIVE nor STATUS_INACTIVE.
        return this.status != null ? this.status : "";
    }

    public void setEventData(IApplicationProcessData eventData) throws PropertyValidationException
    {
        // Keeps an XMLApplicationProcessData by reference, copies any other implementation per
        // data type into a new bag, and replaces null with an empty bag.
        if ( eventData instanceof XMLApplicationProcessData )
        {
            this.eventData = (XMLApplicationProcessData)eventData;
        }
        else if ( eventData != null )
        {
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
                    // A failure on any entry stops the copy with the field already holding the
                    // partly filled bag.
                    throw new PropertyValidationException("Invalid Data", "Invalid Data");
                }
            }
        }
        else
        {
            this.eventData = new XMLApplicationProcessData();
        }
    }

    public IApplicationProcessData getEventData() {
        return eventData;
    }

    @Override
    public IBPEventListenerKey getKey()
    {
    	// Builds a new key object on every call from the raw field, so a key taken earlier does
    	// not follow later ID changes.
    	return new BPEventListenerKey(this.listenerId);
    }

    @Override
    public void setKeyProperties(IBPEventListenerKey key)
    {
        // Reads the ID straight from the key and bypasses setListenerId. Passing a null key throws
        // NullPointerException.
        this.listenerId = key.getListenerId();
    }

    @Override
    public String getId()
    {
        // Goes through getListenerId, so an unset ID comes back as "".
        return getListenerId();
    }

    @Override
    public void setId(String id)
    {
        try
        {
            // setId passes through setListenerId so that any checks in the setter apply. A
            // PropertyValidationException is logged at error level and not rethrown, so callers of
            // setId see no failure.
            setListenerId(id);
        }
        catch (PropertyValidationException e)
        {
            logger.log(Logger.LOG_ERROR, "Invalid property.", e);
        }
    }

    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }
    
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
   
   
}
