package com.lorvemex.core.database.query;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

/**
 * CheckTableQuery builds a query whose result has a row when the table exists. The SQL
 * comes from the query translator, as the check differs between databases.
 */
public class CheckTableQuery implements ICheckTableQuery {
	private IQueryTranslator translator = null;
	private String tableName = "";

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 */
	public CheckTableQuery(IQueryTranslator translator) {
		this.translator = translator;
	}

	public String getSQL() {
		// The table name goes to the translator as set, with no escaping here; it is an empty
		// string until setTableName is called.
		return translator.getCheckTableQuery(tableName);
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
