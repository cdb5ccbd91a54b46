/*
 * Maps field validation data to a field format validator, and as an IFactory it can be held in a
 * factory registry.
 */
package com.lorvemex.core.factories;

import com.lorvemex.core.validators.IFieldFormatValidator;
import com.lorvemex.core.validators.IFieldValidationData;

public interface IFieldFormatValidatorFactory extends IFactory {
   public IFieldFormatValidator getValidatorByType(final IFieldValidationData type); 
}
