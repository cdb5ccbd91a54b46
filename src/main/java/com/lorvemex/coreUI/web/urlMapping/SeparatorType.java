package com.lorvemex.coreUI.web.urlMapping;

/**
 * How the values of a multi-valued url parameter are joined into one value; NONE keeps only the
 * first value.
 */
public enum SeparatorType
{
	/**
	 * ClientUrlBuilder never joins with this empty string; NONE keeps only the first value.
	 */
	NONE(""),
	COMMA(","),
	SEMICOLON(";"),
	PIPE("|");

	private final String separatorString;

	private SeparatorType(String separatorString)
	{
		this.separatorString = separatorString;
	}

	public String getSeparatorString()
	{
		return separatorString;
	}
}
