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
 * An activity which calls another application process, by either connection to
 * the other process, or by running the process on the current context (i.e.
 * on the connection of the currently executing process), that waits for
 * the completion of the application process.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallProcessWaitActivity", namespace = "http://www.lorvemex.com/core", propOrder = {
    "retryDelay",
    "retryDelayExpression",
    "retryLimit",  
    "wakeEvents"   
})
@XmlRootElement(name="callProcessWaitActivity", namespace="http://www.lorvemex.com/core")

@SuppressWarnings("deprecation")
public class CallProcessWaitActivity extends CallProcessActivity
                                     implements ICallProcessWaitActivity
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The Logger. */
    @SuppressWarnings("hiding") 
    private static final Logger logger = Logger.getLogger(CallProcessWaitActivity.class);
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;
    
    /** The entity name of Call Process Wait Activity type. */
    public static final String ENTITY_NAME = "callProcessWaitActivity";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessWaitActivity.ENTITY_NAME, "core");

    /** The name of the Call Process Wait Activity entity data type. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallProcessWaitActivity";
    
    /** The entity data type object of the Call Process Wait Activity. */
    @SuppressWarnings("hiding") 
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		CallProcessWaitActivity.ENTITY_DATA_TYPE_NAME,
            ICallProcessWaitActivity.class.getName());
    
    /*-----------
     * Members
     *----------*/
    
    /** A delay for a retry. */
    private String retryDelay = null;   
    
    /**
     * Defines an XPath expression whose result specifies the delay for each 
     * retry attempt, otherwise if not defined then defaults to exponential
     * backoff rules.
     */
    private String retryDelayExpression = null; 
    
    /** 
     * A retry limit for the number of re-tries for this activity.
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
    | Getters/Setters for ICallProcessWaitActivity                             |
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
        // Null maps to "", so an unset delay is seen as empty rather than null.
        return (this.retryDelay == null) ? "" : this.retryDelay;
    }

    /**
     * Sets the delay for the retry.
     *
     * @param delay
     *      the delay for the retry.
     */
    @Override
    public void setRetryDelay(String delay)
    {
        // Stored unchecked; the string is not parsed or validated here.
        this.retryDelay = delay;
    }
    
    /*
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
        // May return null; the field comment says exponential backoff applies when no expression
        // is set.
        return this.retryDelayExpression;
    }
    
    /**
     * Defines an XPath expression whose result specifies the delay for each 
     * retry attempt, otherwise if not defined then defaults to exponential
     * backoff rules.
     * 
     * @param   retryDelayExpression
     *              retryDelayExpression
     */
    @Override
    public void setRetryDelayExpression(String retryDelayExpression)
    {
        // Stored as given; null leaves the backoff default in effect.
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
        // An unset limit reads as 0, so callers cannot tell it apart from an explicit 0.
        return this.retryLimit == null ? 0 : this.retryLimit.intValue();
    }

    /**
     * Sets the re-try limit for the activity.
     *
     * @param retryLimit
     *      the re-try limit for the activity.
     */
    @Override
    public void setRetryLimit(int retryLimit)
    {
        // Once set the field is never null, so the element is always written even for 0.
        this.retryLimit = Integer.valueOf(retryLimit);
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
        // Returns the stored list itself, not a copy, so changes by the caller affect this
        // activity; it may be null.
        return this.wakeEvents;
    }
       
    /**
     * List of events listened to by this activity.
     * If none then the activity will not support waking the application context.
     * 
     * @param   wakeEvents
     *              the list of wake up events to set
     */
    @Override
    public void setWakeEvents(List<IBPEventListenerDefinition> wakeEvents)
    {
        // Keeps the caller's list reference without copying it; null means there are no wake
        // events.
        this.wakeEvents = wakeEvents;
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
        // Returns the static QName for the wait activity, replacing the parent's.
        return CallProcessWaitActivity.ENTITY_QNAME;
    }
}
