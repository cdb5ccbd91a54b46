/*
 * Gives access to the registry that holds field format validator factories.
 */
package com.lorvemex.core.factories;

public interface IFieldFormatValidatorFactoryManager {
    
    public IFieldFormatValidatorFactoryRegistry getRegistry();
    
}
