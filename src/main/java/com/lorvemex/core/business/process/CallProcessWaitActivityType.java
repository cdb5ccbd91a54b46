package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.business.process.events.BPEventListenerDefinition;
import com.lorvemex.core.business.process.events.IBPEventListenerDefinition;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Business Process design time Activity "Call Process Wait".
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallProcessWaitActivityType", namespace = "http://www.lorvemex.com/core", propOrder = {
	"retryDelay",
	"retryDelayExpression",
    "retryLimit",
    "wakeEvents"    
})
@XmlRootElement(name = "callProcessWaitActivityType", namespace = "http://www.lorvemex.com/core")
public class CallProcessWaitActivityType extends CallProcessActivityType<ICallProcessWaitActivityTypeMetaData>
                                         implements ICallProcessWaitActivityType
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The Logger. */
    @SuppressWarnings("hiding")
    private static final Logger logger = Logger.getLogger(CallProcessWaitActivityType.class);
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;
    
    /** The entity name of Call Process Wait Activity type. */
    public static final String ENTITY_NAME = "callProcessWaitActivityType";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessWaitActivityType.ENTITY_NAME, "core");

    /** The name of the Call Process Wait Activity entity data type. */
    @SuppressWarnings("hiding")
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallProcessWaitActivityType";
    
    /** The entity data type object of the Call Process Wait Activity. */
    @SuppressWarnings("hiding")
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		CallProcessWaitActivityType.ENTITY_DATA_TYPE_NAME,
    		ICallProcessWaitActivityType.class.getName());

    
    /*-----------
     * Members
     *----------*/
       
    /** 
     * A delay for a retry.
     */
    private String retryDelay = null;
    
    /**
     * Defines an XPath expression whose result specifies the delay for each 
     * retry attempt, otherwise if not defined then defaults to exponential
     * backoff rules.
     */
    private String retryDelayExpression = null; 
    
    /**
     * A retry limit for the activity. 
     */  
    private Integer retryLimit = null;
    
    /**
     * List of events listened to by this activity.
     * If none then the activity will not support waking the application context.
     */
    @XmlElementWrapper(name="wakeEvents")
    @XmlElement(name="wakeEvent", type=BPEventListenerDefinition.class)
    private List<IBPEventListenerDefinition> wakeEvents = null;
    
    /*========================================================================*\
    | Getters/Setters for ICallProcessWaitActivityType                         |
    \*========================================================================*/
   
    /**
     * Gets the delay for the retry.
     *
     * @return
     *      the delay for the retry.
     */
    @Override
    public String getRetryDelay()
    {
        // Null maps to "".
        return this.retryDelay == null ? "" : this.retryDelay;
    }

    /**
     * Sets the delay for the retry.
     *
     * @param retryDelay
     */
    @Override
    public void setRetryDelay(String retryDelay)
    {
        // Stored unchecked; the string is not parsed here.
        this.retryDelay = retryDelay;
    }
    
    /**
     * Defines an XPath expression whose result specifies the delay for each 
     * retry attempt, otherwise if not defined then defaults to exponential
     * backoff rules.
     * 
     * @return
     *          the retryDelayExpression
     */
    @Override
    public String getRetryDelayExpression()
    {
        // May return null, which means the exponential backoff default applies.
        return this.retryDelayExpression;
    }
    
    /**
     * Defines an XPath expression whose result specifies the delay for each 
     * retry attempt, otherwise if not defined then defaults to exponential
     * backoff rules.
     * 
     * @param retryDelayExpression
     */
    @Override
    public void setRetryDelayExpression(String retryDelayExpression)
    {
        // Stored as given; null is allowed.
        this.retryDelayExpression = retryDelayExpression;
    }
    
    /**
     * Gets the re-try limit for the activity.
     *
     * @return
     *      the re-try limit for the activity.
     */
    @Override
    public int getRetryLimit()
    {
        // An unset limit reads as 0.
        return this.retryLimit == null ? 0 : this.retryLimit.intValue();
    }

    /**
     * Sets the re-try limit for the activity.
     *
     * @param retryLimit
     */
    @Override
    public void setRetryLimit(int retryLimit)
    {
        // Autoboxed, so once set the field is never null.
        this.retryLimit = retryLimit;
    }
    
    /**
     * List of events listened to by this activity.
     * If none then the activity will not support waking the application context.
     * 
     * @return
     *              the list of wake up events
     */
    @Override
    public List<IBPEventListenerDefinition> getWakeEvents()
    {
        // Returns the stored list itself, not a copy; it may be null.
        return this.wakeEvents;
    }
       
    /**
     * List of events listened to by this activity.
     * If none then the activity will not support waking the application context.
     * 
     * @param wakeEvents
     *              the list of wake up events to set
     */
    @Override
    public void setWakeEvents(List<IBPEventListenerDefinition> wakeEvents)
    {
        // Keeps the caller's list reference without copying it.
        this.wakeEvents = wakeEvents;
    }
      
    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - ActivityType (Overrides)                    |
    \*========================================================================*/

    /**
     * Returns the default implementation type.
     * 
     */
    @Override
    protected short getDefaultImplementationType()
    {
        // The wait variant's own default implementation type, distinct from the parent's 4.
        return IActivityType.WAIT_APPLICATION_PROCESS;
    }
    
    /**
     * Returns the entity data type for the activity.
     *
     * @return the entity data type for the activity.
     */
    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        // Overrides the parent so the wait data type is reported rather than the call process one.
        return CallProcessWaitActivityType.ENTITY_DATA_TYPE;
    }
    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - IPropertyContainer (Overrides)              |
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
        // Returns the wait type's static QName, replacing the parent's.
        return CallProcessWaitActivityType.ENTITY_QNAME;
    }
}
