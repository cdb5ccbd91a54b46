package com.lorvemex.coreUI.format;

import com.lorvemex.core.resources.ISOCurrencies;
import com.lorvemex.core.utilities.StringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats currency amounts with the locale's grouping and decimal separators, the number of
 * decimals of the currency (ISO 4217) and its symbol. A null currency id means the formatter's
 * default currency.
 */
public class DataFormatter implements IDataFormatter
{
	private final Locale locale;

	private final String defaultCurrencyId;

	protected DataFormatter(Locale locale, String defaultCurrencyId)
	{
		// A null locale means the JVM default at construction time.
		this.locale = locale != null ? locale : Locale.getDefault();
		this.defaultCurrencyId = defaultCurrencyId;
	}

	public static IDataFormatter getInstance(Locale locale, String defaultCurrencyId)
	{
		return new DataFormatter(locale, defaultCurrencyId);
	}

	private String currency(String currencyId)
	{
		// Null and empty ids both mean the default currency.
		return StringUtils.isEmpty(currencyId) ? defaultCurrencyId : currencyId;
	}

	@Override
	public String getCurrencySymbol(String currencyId)
	{
		String id = currency(currencyId);
		try
		{
			return ISOCurrencies.getSymbol(id, locale);
		}
		catch (IllegalArgumentException e)
		{
			// not a currency the JDK knows
			return ISOCurrencies.getSymbol(id);
		}
	}

	@Override
	public String formatCurrencyAmount(long amount, String currencyId)
	{
		// The sign goes before the symbol, so -12345 gives "-", then the symbol, then 123.45 for a
		// two-digit currency.
		String formatted = formatCurrencyAmountNoSymbol(Math.abs(amount), currencyId);
		return (amount < 0 ? "-" : "") + getCurrencySymbol(currencyId) + formatted;
	}

	@Override
	public String formatCurrencyAmountNoSymbol(long amount, String currencyId)
	{
		int fractionDigits = ISOCurrencies.getFractionDigits(currency(currencyId));
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		// With minimum and maximum equal, 10000 at two fraction digits shows as 100.00, never 100.
		format.setMinimumFractionDigits(fractionDigits);
		format.setMaximumFractionDigits(fractionDigits);
		// BigDecimal with a scale moves the point without binary rounding: 12345 at scale 2 is
		// 123.45.
		return format.format(BigDecimal.valueOf(amount, fractionDigits));
	}
}
