package com.lorvemex.core.database.query;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

/**
 * TruncateQuery builds the statement that removes every row of a table. The SQL comes
 * from the query translator, as the form differs between databases.
 */
public class TruncateQuery implements ITruncateQuery {
	private IQueryTranslator translator = null;
	private String tableName = "";

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 */
	public TruncateQuery(IQueryTranslator translator) {
		this.translator = translator;
	}

	/**
	 * The SQL is built on every call from the current table name, so a later setTableName changes
	 * what the next call returns.
	 */
	public String getSQL() {
		return translator.getTruncateSQL(tableName);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}
}
