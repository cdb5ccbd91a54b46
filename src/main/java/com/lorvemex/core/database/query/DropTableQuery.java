package com.lorvemex.core.database.query;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

/**
 * DropTableQuery builds a drop table statement.
 */
public class DropTableQuery implements IDropTableQuery {
	private IQueryTranslator translator = null;
	private String tableName = "";

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 */
	public DropTableQuery(IQueryTranslator translator) {
		this.translator = translator;
	}

	public String getSQL() {
		// The statement has no existence test, so it fails at the database if the table is
		// missing.
		return "DROP TABLE " + translator.escapeReservedWords(tableName);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
