package com.lorvemex.core.bpel.info;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * Runtime record of one BPEL process instance, keyed by its context ID.
 */
public interface IBPELInstanceInfo extends IKeyedEntity< IBPELInstanceInfoKey >
{

    /**
     * Property name for <code>contextID</code> attribute.
     */
    String PROPERTY_CONTEXT_ID = "contextID";

    /**
     * Property name for <code>startTime</code> attribute.
     */
    String PROPERTY_START_TIME = "startTime";

    /**
     * Method to set the Start Time attribute of the process.
     * 
     * @param startTime
     *            of the bpel process instance
     */
    void setStartTime( Date startTime ) throws PropertyValidationException;

    /**
     * Method to get the start time of the bpel process instance.
     * 
     * @return start time of the bpel process instance.
     */
    Date getStartTime();

    /**
     * Method to set the Last active time attribute of the process.
     * 
     * @param lastActiveTime
     *            the most recent time associated with the bpel instance.
     */
    void setLastActiveTime( Date lastActiveTime )
            throws PropertyValidationException;

    /**
     * Method to get the Last active time of the process.
     * 
     * @return last active time of bpel instance
     */
    Date getLastActiveTime();

    /**
     * Method to set the Time To Live of the bpel instance
     * 
     * @param timeToLive
     *            time to live of bpel instance process
     */
    void setTimeToLive( Date timeToLive ) throws PropertyValidationException;

    /**
     * Method to get the time to live of the process.
     * 
     * @return time to live of bpel instance process
     */
    Date getTimeToLive();

    /**
     * Method to set the end time attribute of this bpel instance
     * 
     * @param endTime
     *            of the bpel instance
     */
    void setEndTime( Date endTime ) throws PropertyValidationException;

    /**
     * Method to get the end time of this bpel instance
     * 
     * @return end time of the bpel instance.
     */
    Date getEndTime();

    /**
     * Method to set the BPEL Definition (Processes)
     * 
     * @param bpelInfo
     *            the BPEL Definition (Processes)
     */
    void setBpelInfo( IBPELInfo bpelInfo )
            throws PropertyValidationException;

    /**
     * Method to get the the BPEL Definition (Processes)
     * 
     * @return the BPEL Definition (Processes)
     */
    IBPELInfo getBpelInfo();

    /**
     * Method to set the state of the Instance
     * 
     */
    void setState( String state ) throws PropertyValidationException;

    /**
     * Method to get the state of the Instance
     * 
     * @return the state
     */
    String getState();

    /**
     * Method to set the context ID of the bpel process instance.
     * 
     * @param contextID
     *            of the bpel process
     */
    void setContextID( String contextID ) throws PropertyValidationException;

    /**
     * Returns the context ID that forms this instance's key.
     */
    String getContextID();

    /**
     * The execution phases of an instance. Each activity has a running state and a matching
     * completed state.
     */
    enum ExecuteState {
        EXECUTING, EXECUTION_COMPLETED, FAULT_HANDLING, FAULT_HANDLING_COMPLETED, COMPENSATING, COMPENSATION_COMPLETED, TERMINATING, TERMINATION_COMPLETED
    }

}
