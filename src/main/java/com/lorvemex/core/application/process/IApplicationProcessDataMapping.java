package com.lorvemex.core.application.process;

import java.io.Serializable;

/**
 * Supports mapping source data types to target data types.
 * 
 */
public interface IApplicationProcessDataMapping extends Serializable
{
    /**
     * Get the source type associated with the target will be mapped from.
     * 
     * @return the data type associated with the source.
     */
    IApplicationProcessDataType getSourceDataType();

    /**
     * Set the source type associated with the target will be mapped from.
     * 
     * @param sourceDataType the data type associated with the source.
     */
    void setSourceDataType(IApplicationProcessDataType sourceDataType);

    /**
     * Get the target type associated with the source will be mapped to.
     * 
     * @return the data type associated with the target.
     */
    IApplicationProcessDataType getTargetDataType();

    /**
     * Set the target type associated with the source will be mapped to.
     * 
     * @param targetDataType the data type associated with the target.
     */
    void setTargetDataType(IApplicationProcessDataType targetDataType);

    /**
     * Get the expression which is to be evaluated when mapping the source data to the target.
     * 
     * @return the expression which will return the target object.
     */
    String getExpression();

    /**
     * Set the expression which is to be evaluated when mapping the source data to the target.
     * 
     * @param expression the expression which will return the target object.
     */
    void setExpression(String expression);
}
