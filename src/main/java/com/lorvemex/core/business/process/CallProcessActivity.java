package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An activity which calls another business process, by either connection to
 * the other process, or by running the process on the current context (i.e.
 * on the connection of the currently executing process).
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallProcessActivity", namespace = "http://www.lorvemex.com/core", propOrder = {
    "timeoutEnabled"   
})
@XmlRootElement(name="callProcessActivity", namespace="http://www.lorvemex.com/core")

public class CallProcessActivity extends LongRunningActivity 
                                     implements ICallProcessActivity
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;
    
    /** The entity name of Call Process Activity type. */
    public static final String ENTITY_NAME = "callProcessActivity";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessActivity.ENTITY_NAME, "core");

    /** The name of the Call Process Activity entity data type. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallProcessActivity";
    
    /** The entity data type object of the Call Process Activity. */
    @SuppressWarnings("hiding") 
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		CallProcessActivity.ENTITY_DATA_TYPE_NAME,
            IActivity.class.getName());

    /*------------
     * Members
     *-----------*/
    
    /**
     * <p>The overall timeout behaviour for this step (including all
     * iterations). If true, and timeout is set, the process will terminate if 
     * it idles beyond the timeout limit.  If false, the process will continue 
     * regardless of any timeout that is set; any looping activities will
     * continue looping according to specified delay settings, and the call
     * to the step will time out for the specified length of time.</p>
     * 
     * <p>This field has no effect if timeout is not set.</p>
     */
    private Boolean timeoutEnabled = null;
    
    /*========================================================================*\
    | Getters/Setters for ICallProcessActivity                                 |
    \*========================================================================*/
    
    /**
     * Gets the overall timeout behaviour for this step (including all
     * iterations). If true, and timeout is set, the process will terminate if it 
     * idles beyond the timeout limit.  If false, the process will continue 
     * regardless of any timeout that is set; any looping activities will 
     * continue looping according to specified delay settings, and the call
     * to the step will time out for the specified length of time.
     * 
     * @return
     *      true if the overall timeout behaviour for the call to the activity
     *      should be enabled, else false
     */
    @Override
    public boolean getTimeoutEnabled()
    {
        // A null field means the value was never set and reads as true, so timeout is enabled by
        // default; only an explicit false turns it off.
        if (this.timeoutEnabled == null)
            return true;
        else
            return this.timeoutEnabled.booleanValue();
    }
    
    /**
     * Sets the overall timeout behaviour for this step (including all
     * iterations). If true, and timeout is set, the process will terminate if it
     * idles beyond the timeout limit.  If false, the process will continue 
     * regardless of any timeout that is set; any looping activities will 
     * continue looping according to specified delay settings, and the call
     * to the activity will time out for the specified length of time.
     * 
     * @param timeoutEnabled
     *          true if the overall timeout behaviour for the call to this 
     *          activity should be enabled, else false
     */
    @Override
    public void setTimeoutEnabled(boolean timeoutEnabled)
    {
        // Autoboxes the primitive, so once set the field is never null again and the true default
        // no longer applies.
        this.timeoutEnabled = timeoutEnabled;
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
        // Returns the static QName; subclasses such as CallProcessWaitActivity override this with
        // their own.
        return CallProcessActivity.ENTITY_QNAME;
    }
}
