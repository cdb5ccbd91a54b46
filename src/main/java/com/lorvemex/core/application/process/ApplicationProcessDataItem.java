package com.lorvemex.core.application.process;

import java.io.Serializable;

/**
 * The <code>ApplicationProcessDataItem</code>&nbsp;class holding a single typed
 * <code>ApplicationProcessData</code>&nbsp;value
 */
public class ApplicationProcessDataItem<T> implements IApplicationProcessDataItem<T>, Serializable
{
	static final long serialVersionUID = -1;
	/**
	 * The data
	 */
	private T data = null;
	private transient T transientData = null;

	/**
	 * The data type
	 */
	private IApplicationProcessDataType type = null;

	/**
	 * Basic constructor
	 */
	private ApplicationProcessDataItem() { }

	/**
	 * A constructor
	 *
	 * @param type The type of the data item
	 * @param newData The data
	 */
	public ApplicationProcessDataItem(IApplicationProcessDataType type, T newData)
	{
		// The type must not be null, because isTransient is called on it here and in getData.
		this.type = type;
		// Transient values go into a transient field, so they are dropped when this item is
		// serialized and read back as null.
		if (type.isTransient())
			transientData = newData;
		else
			data = newData;
	}
	/**
	 * Returns the data
	 *
	 * @return data
	 */
	@Override
	public T getData()
	{
		// The slot read must match the one chosen at construction, since both slots are picked by
		// the same type flag.
		if (type.isTransient())
			return transientData;
		return data;
	}
	/**
	 * Returns the data type
	 *
	 * @return data type
	 */
	@Override
	public IApplicationProcessDataType getType()
	{
		return type;
	}

	/**
	 * Returns a string representation of this item and its data
	 *
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		return super.toString() + "='" + getData() + "'";
	}
}
