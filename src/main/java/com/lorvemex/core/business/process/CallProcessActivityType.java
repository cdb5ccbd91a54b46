package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Activity which calls another Business Process.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallProcessActivityType", namespace = "http://www.lorvemex.com/core", propOrder = {
    "applicationProcessId",
    "useWebService",
    "connectedProcessId",
    "connectionPointId",
    "runAsScheduledJob",
    "runSynchronously",    
    "asyncServerConnectedProcessId",
    "asyncServerConnectionPointId",
    "asyncServerResponseConnectedProcessId",
    "asyncServerResponseConnectionPointId",
    "extensionPointId"
})
@XmlRootElement(name="callProcessActivityType", namespace="http://www.lorvemex.com/core")
public class CallProcessActivityType<T extends ICallProcessActivityTypeMetaData>
                extends LongRunningActivityType<T> implements ICallProcessActivityType<T>
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    @SuppressWarnings("hiding") 
    private static final Logger logger = Logger.getLogger(CallProcessActivityType.class);
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;
    
    /**
     * The entity name of Call Process Activity type.
     */
    public static final String ENTITY_NAME = "callProcessActivityType";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessActivityType.ENTITY_NAME, "core");

    /** The name of the Call Process Activity entity data type. */
    @SuppressWarnings("hiding") 
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallProcessActivityType";
    
    /** The entity data type object of the Call Process Activity. */
    @SuppressWarnings("hiding") 
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		CallProcessActivityType.ENTITY_DATA_TYPE_NAME,
            ICallProcessActivityType.class.getName());
    
    /*-----------
     * Members
     *----------*/
    
    /**
     * The application process to be called.
     */
    private String applicationProcessId = null;
    
    /**
     * If set, then the call to the process will use the specified
     * connection.  Any request mappings will be ignored.  No separate 
     * application context will be created: the existing context (i.e.
     * in which this activity is running) is used and is completed (equivalent
     * to calling resume) if not aborted; if aborted, then the application
     * context specified will also be aborted.  If the application context
     * specified is different from the current context, then the call may
     * still access the data in the current context if defined in the
     * call's mapping or in the application.
     * (Note, if using the connections for routing messages from the interface
     *  the same rules apply, but apply to the executing orchestration, so if
     * an orchestration from the called application process is running in
     * anywhere but the current application context but using the current
     * connection, that activity may still execute in the current context if
     * defined in the called application process' mapping or in the application.)
     */
    private String connectedProcessId = null;
    // Holds the connection point paired with connectedProcessId; unlike most ids here its getter
    // returns null when unset, not "".
    private String connectionPointId = null;
    
    /** If true, then the call to the process will be made as a web service, else 
     * the call will run directly as the process.  Default is false.
     * 
     * @deprecated The usage of connections supports web service calls embedded in activities.
     * Use {@link ICallProcessWaitActivity#getConnectedProcessId()} or 
     * {@link ICallProcessActivity#getConnectedProcessId()} to assign a connection instead.
     */
    @Deprecated
    private Boolean useWebService = null;
    
    /** If true (default), then the call to the process will be run as a scheduled job
     * queued for execution by the application manager.  If false, the scheduled job is
     * run as part of the currently executing activity (i.e. continuing executing
     * in the current application context).
     * 
     * @deprecated All business processes called from this callProcessActivityType will use similar mechanisms.
     */
    @Deprecated
    private Boolean runAsScheduledJob = null;
    
    /**
     * If true then the call to the application process will be run in the scope
     * of a synchronous activity.  I.e. the process and client will wait for
     * the completion of the application process.
     * If false (default), the call will be run based upon the delay in 
     * the performIdleLimit property, or in the existing scope, however the
     * request will execute (i.e. as a scheduled job, using the web service 
     * port, or in the same application context) - if the called application
     * process happens to be an orchestration/activity implementation which
     * executes synchronously then usually the call will complete immediately
     * but it depends on the invocation mechanism used (the scheduled job might
     * not actually be scheduled synchronously - which means there is a small 
     * chance that there is a future scheduled job try to run in the previous 
     * step's application context if its already been deleted - typically this
     * is not an issue (but more likely is just an issue with esoterica like
     * purging).
     */
    private Boolean runSynchronously = null; 
    
    /**
     * Async server connected process Id.
     */
    private String asyncServerConnectedProcessId = null;
    
    /**
     * Async server connection point Id.
     */
    private String asyncServerConnectionPointId = null;
    
    /**
     * Async server response connected process Id.
     */
    private String asyncServerResponseConnectedProcessId = null;
    
    /**
     * Async server response connection point Id.
     */
    private String asyncServerResponseConnectionPointId = null;
    
    /**
     *  id of extension point asynchronous process type may support 
     */
    private String extensionPointId = null;    
            
    /*========================================================================*\
    | Getters/Setters for ICallProcessActivityType                             |
    \*========================================================================*/

    /**
     * Set the name of the process to the call
     * 
     * @param applicationProcessId
     *            name of the process
     */
    @Override
    public void setApplicationProcessId(String applicationProcessId)
            throws PropertyValidationException
    {
        // Stored as given; null is accepted and reads back as "".
        this.applicationProcessId = applicationProcessId;
    }

    /**
     * Get the name of the process to call
     * 
     * @return the name of the called process
     */
    @Override
    public String getApplicationProcessId()
    {
        // An unset process id reads as "", so callers should test for an empty string rather than
        // null.
        return (this.applicationProcessId == null) ? "" : this.applicationProcessId;
    }
    
    /** 
     * Gets whether or not the call to the process will be made as a web service call,
     * else the call will be run directly as a separate process.  Default is false.
     * 
     * @return
     *          the useWebService
     *
     *@deprecated The usage of connections supports web service calls embedded in activities.
     * Use {@link IConnectableActivity#setConnectedProcessId(String)} or 
     * {@link IConnectableActivity#setConnectionPointId(String)} to assign a connection instead.
     */
    @Deprecated
    @Override
    public boolean getUseWebService()
    {
        // Null means unset and reads as false, which matches the documented default.
        return this.useWebService == null ? false : this.useWebService.booleanValue();
    }

    /**
     * Sets whether or not the call to the process will be made as a web service call,
     * else the call will be run directly as a separate process.  Default is false.
     * 
     * @param useWebService
     *          the useWebService to set
     *@deprecated The usage of connections supports web service calls embedded in activities.
     * Use {@link IConnectableActivity#setConnectedProcessId(String)} or 
     * {@link IConnectableActivity#setConnectionPointId(String)} to assign a connection instead.
     */
    @Deprecated
    @Override
    public void setUseWebService(boolean useWebService)
    {
        // Only true is stored; false clears the field to null, so the default of false leaves no
        // element in the XML.
        this.useWebService = useWebService ? Boolean.valueOf(useWebService) : null;
    }
    
   /**
    * Get the connected process id.
    * @return
    *       connected process id
    */
    @Override
    public String getConnectedProcessId()
    {
        // No null-to-empty mapping here: an unset connection reads as null.
        return this.connectedProcessId;    	 
    }
    
    /**
     * Set the connected process id. 
     *@param connectedProcessId
     *      connected process id
     */
    @Override
    public void setConnectedProcessId(String connectedProcessId)
    {
    	// Stored as given; null clears the connection.
    	this.connectedProcessId = connectedProcessId;    	 
    }
    
    /**
     * Get connectionPointId
     * @return connection point id
     */
    @Override
    public String getConnectionPointId()
    {
    	// May return null when no connection point is set.
    	return this.connectionPointId;
    }
    
    /**
     * Set connectionPointId
     * @param connectionPointId
     */
    @Override
    public void setConnectionPointId(String connectionPointId)
    {
    	// Stored as given; null is allowed.
    	this.connectionPointId = connectionPointId;
    }
    
    /** 
     * Indicates if the call to the called application process is run as a scheduled job
     * queued for execution by the application manager.
     * 
     * @return
     *          true if the call to the application process is run as a scheduled job
     *          queued for execution by the application manager, else false if the 
     *          call is made directly
     */
    @Deprecated
    @Override
    public boolean getRunAsScheduledJob()
    {
        // Null reads as true, matching the documented default of running as a scheduled job.
        return this.runAsScheduledJob == null ? true : this.runAsScheduledJob.booleanValue();
    }

    /**
     * Indicates if call to application process is run as a scheduled job or not
     * 
     * @param runAsScheduledJob
     *         true to indicates application process be scheduled to run. 
     *         false to indicate application process be run in the current 
     *         application context.
     */
    @Deprecated
    @Override
    public void setRunAsScheduledJob(boolean runAsScheduledJob)
    {
        // Stores the inverse of the usual pattern: true, the default, is kept as null and only
        // false is stored, so the default leaves no element in the XML.
        this.runAsScheduledJob = runAsScheduledJob ? null : Boolean.valueOf(false);
    }
    
    /**
     * If true then the call to the application process will be run in the scope
     * of a synchronous activity.  I.e. the process and client will wait for
     * the completion/resume of the application process.
     * If false (default), the call will be run based upon the delay in 
     * the performIdleLimit property, or in the existing scope, however the
     * request will execute (i.e. as a scheduled job, using the web service 
     * port, or in the same application context) - if the called application
     * process happens to be an orchestration/activity implementation which
     * executes synchronously then usually the call will complete immediately
     * but it depends on the invocation mechanism used (the scheduled job might
     * not actually be scheduled synchronously - which means there is a small 
     * chance that there is a future scheduled job try to run in the previous 
     * step's application context if its already been deleted - typically this
     * is not an issue (but more likely is just an issue with esoterica like
     * purging).
     * @return
     *          true for synchronously running the application process
     */
    @Override
    public boolean getRunSynchronously()
    {
        // Null reads as false, the documented default.
        return this.runSynchronously == null ? false : this.runSynchronously.booleanValue();        
    }
    
    /**
     * If true then the call to the application process will be run in the scope
     * of a synchronous activity.  I.e. the process and client will wait for
     * the completion of the application process.
     * If false (default), the call will be run based upon the delay in 
     * the performIdleLimit property, or in the existing scope, however the
     * request will execute (i.e. as a scheduled job, using the web service 
     * port, or in the same application context) - if the called application
     * process happens to be an orchestration/activity implementation which
     * executes synchronously then usually the call will complete immediately
     * but it depends on the invocation mechanism used (the scheduled job might
     * not actually be scheduled synchronously - which means there is a small 
     * chance that there is a future scheduled job try to run in the previous 
     * step's application context if its already been deleted - typically this
     * is not an issue (but more likely is just an issue with esoterica like
     * purging).
     * @param runSynchronously
     *          true for synchronously running the application process
     */
    @Override
    public void setRunSynchronously(boolean runSynchronously)
    {
        // Only true is stored; false resets to null, which reads back as false.
        this.runSynchronously = runSynchronously ? Boolean.valueOf(true) : null;        
    }
    
    /**
     * Gets the async server connected process Id, or an empty string if not set.
     */
    @Override
    public String getAsyncServerConnectedProcessId()
    {
        // Null maps to "", like the other async server ids.
        return asyncServerConnectedProcessId == null ? "" : asyncServerConnectedProcessId;
    }

    /**
     * Sets the async server connected process Id.
     */
    @Override
    public void setAsyncServerConnectedProcessId(String connectedProcessId)
    {
        // Stored as given; null reads back as "".
        asyncServerConnectedProcessId = connectedProcessId;        
    }

    /**
     * Gets the async server connection point Id, or an empty string if not set.
     */
    @Override
    public String getAsyncServerConnectionPointId()
    {
        // Null maps to "".
        return asyncServerConnectionPointId == null ? "" : asyncServerConnectionPointId;
    }

    /**
     * Sets the async server connection point Id.
     */
    @Override
    public void setAsyncServerConnectionPointId(String connectionPointId)
    {
        // Stored as given; null reads back as "".
        asyncServerConnectionPointId = connectionPointId;        
    }

    /**
     * Gets the async server response connected process Id, or an empty string if not set.
     */
    @Override
    public String getAsyncServerResponseConnectedProcessId()
    {
        // Null maps to "".
        return asyncServerResponseConnectedProcessId == null ? "" : asyncServerResponseConnectedProcessId;
    }

    /**
     * Sets the async server response connected process Id.
     */
    @Override
    public void setAsyncServerResponseConnectedProcessId(String asyncServerResponseConnectedProcessId)
    {
        // Stored as given; null reads back as "".
        this.asyncServerResponseConnectedProcessId = asyncServerResponseConnectedProcessId;        
    }

    /**
     * Gets the async server response connection point Id, or an empty string if not set.
     */
    @Override
    public String getAsyncServerResponseConnectionPointId()
    {
        // Null maps to "".
        return asyncServerResponseConnectionPointId == null ? "" : asyncServerResponseConnectionPointId;
    }

    /**
     * Sets the async server response connection point Id.
     */
    @Override
    public void setAsyncServerResponseConnectionPointId(String asyncServerResponseConnectionPointId)
    {
        // Stored as given; null reads back as "".
        this.asyncServerResponseConnectionPointId = asyncServerResponseConnectionPointId;        
    }

    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - ActivityType                                |
    \*========================================================================*/
    
    /**
     * Returns the default implementation type.
     * 
     */
    @Override
    protected short getDefaultImplementationType()
    {
        // The default implementation type for call process activities; subclasses override it, as
        // CallProcessWaitActivityType does with 11.
        return IActivityType.APPLICATION_PROCESS;
    }
    
    /**
     * Returns the entity data type object for this entity type.
     *
     * @return
     *          the entity data type object for this entity type.
     */
    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        // Returns this class's static data type; a subclass must override this or it would report
        // the call process data type.
        return CallProcessActivityType.ENTITY_DATA_TYPE;
    }

    /**
     * Gets the actual QName for this instance.
     *
     * @return
     *          the actual QName for this instance
     */
    @Override
    public QName getEntityQName()
    {
        // Returns this class's static QName; subclasses override it.
        return CallProcessActivityType.ENTITY_QNAME;
    }

    /**
     * Returns the id of extension point asynchronous process type supported
     * 
     * @return id of supported extension point
     */
    @Override
    public String getExtensionPointId()
    {
        // May return null; unlike the async ids it has no empty-string default.
        return extensionPointId;
    }

    /**
     * Sets id of extension point asynchronous process type supports
     * 
     * @param extensionPointId id of supported extension point
     */
    @Override
    public void setExtensionPointId(String extensionPointId)
    {
        // Stored as given; null is allowed.
        this.extensionPointId = extensionPointId;
    }
}
