/*
 * Extends the long-range field rule with a string currency identifier.
 */
package com.lorvemex.core.validators;

public interface ICurrencyFieldValidationData extends ILongFieldValidationData {

	void setCurrencyId(String currencyId);

	String getCurrencyId();

}
