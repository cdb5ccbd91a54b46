package com.lorvemex.core.database.query;

import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

/**
 * IdentityQuery builds the query that reads the identity value last generated for a
 * table. The SQL comes from the query translator, as only some databases support it.
 */
public class IdentityQuery implements IIdentityQuery {
	private IQueryTranslator translator = null;
	private String tableName = "";

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 */
	public IdentityQuery(IQueryTranslator translator) {
		this.translator = translator;
	}

	/**
	 * The SQL is built on each call from the current table name, so it reflects the latest
	 * setTableName.
	 */
	public String getSQL() {
		return translator.getIdentityQuery(tableName);
	}

	public void setTableName(String tableName) {
		// No check is made here, so the value is passed as given to the translator.
		this.tableName = tableName;
	}
}
