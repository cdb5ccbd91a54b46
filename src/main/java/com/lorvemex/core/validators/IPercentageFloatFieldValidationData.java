/*
 * Marks float-range field rules for percentages and adds no members.
 */
package com.lorvemex.core.validators;

public interface IPercentageFloatFieldValidationData extends
		IFloatFieldValidationData {

}
