package com.lorvemex.coreUI.format;

import com.lorvemex.core.el.IApplicationProcessELContext;

/**
 * Makes a data formatter available to the formatting functions of an expression context.
 */
public class DataFormatterFunctionMapper
{
	/**
	 * The context data key the formatter is held under.
	 */
	private static final String DATA_FORMATTER_KEY = DataFormatterFunctionMapper.class.getName() + ".DataFormatter";

	public static void setDataFormatter(IApplicationProcessELContext context, IDataFormatter dataFormatter)
	{
		// The formatter is kept under a key made from this class's name, apart from other context
		// data. A later call replaces it.
		context.setData(DATA_FORMATTER_KEY, dataFormatter);
	}
}
