package com.lorvemex.core.application.process;

import java.util.Date;

/**
 * Holds the data types of the core simple values.
 */
public class CoreDataTypes
{
	/** A string */
	public static final IApplicationProcessDataType STRING_DATA = new ApplicationProcessDataType("lorvemex.core.String", String.class.getName());

	/** A byte */
	public static final IApplicationProcessDataType BYTE_DATA = new ApplicationProcessDataType("lorvemex.core.Byte", Byte.class.getName());

	/** An integer */
	public static final IApplicationProcessDataType INTEGER_DATA = new ApplicationProcessDataType("lorvemex.core.Integer", Integer.class.getName());

	/** A long */
	public static final IApplicationProcessDataType LONG_DATA = new ApplicationProcessDataType("lorvemex.core.Long", Long.class.getName());

	/** A float */
	public static final IApplicationProcessDataType FLOAT_DATA = new ApplicationProcessDataType("lorvemex.core.Float", Float.class.getName());

	/** A double */
	public static final IApplicationProcessDataType DOUBLE_DATA = new ApplicationProcessDataType("lorvemex.core.Double", Double.class.getName());

	/** A percentage, held as a float */
	public static final IApplicationProcessDataType PERCENTAGE_DATA = new ApplicationProcessDataType("lorvemex.core.Percentage", Float.class.getName());

	/** A currency amount in minor units, held as a long */
	public static final IApplicationProcessDataType CURRENCY_AMOUNT_DATA = new ApplicationProcessDataType("lorvemex.core.CurrencyAmount", Long.class.getName());

	/** A date */
	public static final IApplicationProcessDataType DATE_DATA = new ApplicationProcessDataType("lorvemex.core.Date", Date.class.getName());

	/** A time of day, held as a date */
	public static final IApplicationProcessDataType TIME_DATA = new ApplicationProcessDataType("lorvemex.core.Time", Date.class.getName());

	/**
	 * The class only holds constants. Several entries share a value class (Float, Long, Date) and
	 * are told apart only by their names.
	 */
	private CoreDataTypes()
	{
	}
}
