package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Parameter definition db object
 */
public interface IParameterDef extends IApplicationProcessDataType
{
    /**
     * Set the value
     * 
     * @param value value to set
     * @throws PropertyValidationException if value is invalid
     */
    void setValue(String value) throws PropertyValidationException;

    /**
     * Retrieve the value of the parameter
     * 
     * @return  the value
     */
    String getValue();
}
