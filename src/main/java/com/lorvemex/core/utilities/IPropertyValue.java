/*
 * Base contract for a keyed property value that is serializable and cloneable and carries a
 * write-only flag.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.entities.ICloneable;

import java.io.Serializable;

public interface IPropertyValue extends Serializable, ICloneable
{
	boolean getWriteOnly();

	void setWriteOnly(boolean writeOnly);

	String getKey();

	void setKey(String key);
}
