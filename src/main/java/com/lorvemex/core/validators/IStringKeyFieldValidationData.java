/*
 * Marks string field rules used for keys and adds nothing to IStringFieldValidationData.
 */
package com.lorvemex.core.validators;

public interface IStringKeyFieldValidationData extends IStringFieldValidationData {
}
