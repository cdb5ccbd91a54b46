package com.lorvemex.coreUI.web.urlMapping;

/**
 * A parameter of a mapped url that supplies a process input.
 */
public interface IUrlParameter
{
	public String getName();

	/**
	 * @return an expression turning the parameter's string value into the input's value, or
	 *         null when the value is used as it is
	 */
	public String getToValueExpression();

	/**
	 * Whether several values of the parameter are joined into one with the separator.
	 */
	public boolean getConcatenateValues();

	/**
	 * Null is treated like NONE by ClientUrlBuilder: only the first value is kept.
	 */
	public SeparatorType getSeparator();
}
