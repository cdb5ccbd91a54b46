/*
 * Fixes IFactoryRegistry to field format validator factories without adding members.
 */
package com.lorvemex.core.factories;

public interface IFieldFormatValidatorFactoryRegistry extends IFactoryRegistry<IFieldFormatValidatorFactory> {
    
}
