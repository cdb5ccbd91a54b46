package com.lorvemex.coreUI.format;

/**
 * Formats data for display in one locale. Currency amounts are given in the currency's minor unit,
 * for example pence for GBP.
 */
public interface IDataFormatter
{
	public String getCurrencySymbol(String currencyId);

	/**
	 * How many minor units make one major unit depends on the currency's fraction digits.
	 */
	public String formatCurrencyAmount(long amount, String currencyId);

	public String formatCurrencyAmountNoSymbol(long amount, String currencyId);
}
