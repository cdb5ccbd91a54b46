package com.lorvemex.core.database.query;

/**
 * Contains a column name / value pair.
 * 
 * 
 */
public class ColumnNameValue {
	/**
	 * Both fields are fixed at construction; no setters exist and either may be null.
	 */
	private String columnName;
	private String value;
	
	/**
	 * Constructor.
	 * 
	 * @param columnName Column name.
	 * @param value		 Column value.
	 */
	public ColumnNameValue(String columnName, String value) {
		this.columnName = columnName;
		this.value = value;
	}
	
	/**
	 * Get the column name.
	 * 
	 * @return The column name.
	 */
	protected String getColumnName() {
		return this.columnName;
	}
	
	/**
	 * Get the column value.
	 * 
	 * @return The column value.
	 */
	protected String getValue() {
		return this.value;
	}
}
