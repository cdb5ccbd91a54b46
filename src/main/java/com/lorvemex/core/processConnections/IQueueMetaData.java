package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The metadata associated with a queue.
 */
public interface IQueueMetaData extends IEntity
{
    /**
     * The variables applicable to this queue.
     * 
     * @return the variables
     */
    public abstract IApplicationProcessDataType[] getVariables();

    /**
     * Set the variables.
     * 
     * @param variable the variables to set
     */
    public abstract void setVariables(IApplicationProcessDataType[] variable);

    /**
     * @return the applicableConnectionProviders
     */
    public abstract String[] getApplicableInputConnectionProviders();

    /**
     * Set the applicable connection providers.
     * 
     * @param applicableConnectionProviders the applicableConnectionProviders to set
     * @throws PropertyValidationException
     */
    public abstract void setApplicableInputConnectionProviders(String[] applicableConnectionProviders)
                    throws PropertyValidationException;

    /**
     * @return the applicableConnectionProviders
     */
    public abstract String[] getApplicableOutputConnectionProviders();

    /**
     * Set the applicable connection providers.
     * 
     * @param applicableConnectionProviders the applicableConnectionProviders to set
     * @throws PropertyValidationException
     */
    public abstract void setApplicableOutputConnectionProviders(String[] applicableConnectionProviders)
                    throws PropertyValidationException;
}
