package com.lorvemex.core.database;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * A table column definition, used to add columns to or drop columns from an existing table. A
 * column known only by its name (for dropping) has no data type, a length of 0, allows nulls and
 * has no default value.
 */
public class Column implements IColumn
{
	/**
	 * All fields are final, so a Column cannot change after construction.
	 */
	private final String name;
	private final DataType dataType;
	private final int dataLength;
	private final boolean nullable;

	/**
	 * @param name the column name
	 */
	public Column(String name)
	{
		// Name-only form for dropping a column: no data type, length 0, nullable.
		this(name, null, 0, true);
	}

	/**
	 * @param name the column name
	 * @param dataType the data type
	 * @param dataLength the data length, 0 for the type's default
	 * @param nullable true if the column can contain null values
	 */
	public Column(String name, DataType dataType, int dataLength, boolean nullable)
	{
		this.name = name;
		this.dataType = dataType;
		this.dataLength = dataLength;
		this.nullable = nullable;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public DataType getDataType()
	{
		return dataType;
	}

	@Override
	public int getDataLength()
	{
		return dataLength;
	}

	@Override
	public boolean isNullable()
	{
		return nullable;
	}

	/**
	 * @return null: these columns have no default value
	 */
	@Override
	public String getDefaultColumnValue()
	{
		return null;
	}

	@Override
	public String toString()
	{
		// Without a data type only the name is printed. Otherwise, for example, name "code",
		// length 10, not nullable gives "code <type>(10) NOT NULL". A length of 0 omits the
		// parentheses.
		return name + (dataType == null ? "" : " " + dataType + (dataLength > 0 ? "(" + dataLength + ")" : "") + (nullable ? " NULL" : " NOT NULL"));
	}
}
