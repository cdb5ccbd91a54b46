/*
 * A plain holder of one column's metadata. The constructor sets all four values, and each setter
 * replaces one without any check, so every value is kept exactly as given.
 */
package com.lorvemex.core.database.updaters;

/**
 * Details of a column retrieved from the metadata of a database table: name, type name,
 * size and nullability.
 */
public class RetrievedColumnDetails implements IRetrievedColumnDetails {
	private String columnName;
	private String columnTypeName;
	private int columnSize;
	private boolean allowNull;

	/**
	 * Null names or type names are accepted, and the size is stored whatever its sign.
	 */
	public RetrievedColumnDetails(String columnName, String columnTypeName, int columnSize, boolean allowNull) {
		this.columnName = columnName;
		this.columnTypeName = columnTypeName;
		this.columnSize = columnSize;
		this.allowNull = allowNull;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnTypeName() {
		return columnTypeName;
	}

	public void setColumnTypeName(String columnTypeName) {
		this.columnTypeName = columnTypeName;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int size) {
		this.columnSize = size;
	}

	public boolean getAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}
}
