package com.lorvemex.core.database.query;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * ColumnDefinition is a simple container for column definition data used
 * when creating tables.
 * 
 *
 */
public class ColumnDefinition {
	/**
	 * The maximum length of a column name.
	 */
	public static final int MAX_COLUMN_NAME_LENGTH = 30;
	/**
	 * Defaults below apply only until a constructor runs; both constructors overwrite name, type,
	 * precision, key and nullability.
	 */
	private String columnName = "";
	private DataType type = DataType.STRING;
	private int precision = 0;
	private boolean isKey = false;
	private boolean allowNull = false;
	/**
	 * Left false by the five-argument constructor, so columns built that way are never identity
	 * columns.
	 */
	private boolean isIdentity = false;
	
	/**
	 * Constructor.
	 * 
	 * @param columnName The name of the new column.
	 * @param type The data type of the new column.
	 * @param precision The column precision.
	 * @param isKey Is this a key column? (used on table creation)
	 * @param allowNull Is the column nullable?
	 * @param isIdentity Is this an identity column?
	 */
	public ColumnDefinition(String columnName, DataType type, int precision
			, boolean isKey, boolean allowNull, boolean isIdentity) {
		// The name is stored as given; a null name later fails the length check in
		// CreateTableQuery with a NullPointerException.
		this.columnName = columnName;
		this.type = type;
		// Zero precision means CreateTableQuery emits the type with no bracketed size.
		this.precision = precision;
		this.isKey = isKey;
		this.allowNull = allowNull;
		this.isIdentity = isIdentity;
	}

	/**
	 * Constructor.
	 * 
	 * @param columnName The name of the new column.
	 * @param type The data type of the new column.
	 * @param precision The column precision.
	 * @param isKey Is this a key column? (used on table creation)
	 * @param allowNull Is the column nullable?
	 */
	public ColumnDefinition(String columnName, DataType type, int precision
			, boolean isKey, boolean allowNull) {
		this.columnName = columnName;
		this.type = type;
		this.precision = precision;
		this.isKey = isKey;
		// isIdentity keeps its false default here, which is what addColumn relies on for non-key
		// columns.
		this.allowNull = allowNull;
	}

	/**
	 * Returns the column name.
	 * 
	 * @return Returns the column name.
	 */
	public String getColumnName() {
		return this.columnName;
	}
	
	/**
	 * Returns the column precision.
	 * 
	 * @return Returns the column precision.
	 */
	public int getPrecision() {
		return this.precision;
	}
	
	/**
	 * Returns the column data type.
	 * 
	 * @return Returns the column data type.
	 */
	public DataType getType() {
		return this.type;
	}
	
	/**
	 * Returns whether or not this is a key column.
	 * 
	 * @return Returns whether or not this is a key column.
	 */
	public boolean isKey() {
		return this.isKey;
	}

	/**
	 * Returns whether or not this column can be null.
	 * 
	 * @return Returns whether or not this column can be null.
	 */
	public boolean getAllowNull() {
		return this.allowNull;
	}

	/**
	 * Returns whether or not this is an identity column.
	 * 
	 * @return Returns whether or not this is an identity column.
	 */
	protected boolean isIdentity() {
		// Protected so only classes in this package, such as CreateTableQuery, can see the
		// identity flag.
		return isIdentity;
	}
}
