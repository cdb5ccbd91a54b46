/*
 * Property value whose payload is one string, added to the inherited key and write-only flag.
 */
package com.lorvemex.core.utilities;

public interface IStringPropertyValue extends IPropertyValue
{
	String getValue();
	void setValue(String value);
}
