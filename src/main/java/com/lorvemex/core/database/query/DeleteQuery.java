package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.utilities.Logger;

/**
 * DeleteQuery builds a delete statement. 
 * 
 */
public class DeleteQuery extends FilterQuery implements IDeleteQuery {

	private static final Logger logger = Logger.getLogger(DeleteQuery.class);
	
	/** The table to delete from (placed after DELETE FROM) */
	private String fromClause = "";
	/**
	 * Stays null with the one-argument constructor, which means no row limit.
	 */
	private IPageInfo pageInfo = null;

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 */
	public DeleteQuery(IQueryTranslator translator) {
		super(translator);
	}

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator to use when building SQL.
	 * @param pageInfo The page information object used to control the number of rows to delete.
	 */
	public DeleteQuery(IQueryTranslator translator, IPageInfo pageInfo) {
		super(translator);
		this.pageInfo = pageInfo;
	}

	/**
	 * @see com.lorvemex.core.database.query.IBaseQuery#getSQL()
	 */
	public String getSQL() throws DatabaseException {
		StringBuilder out = new StringBuilder();
		
		out.append("DELETE FROM ");
		// The whole from clause goes through reserved-word escaping.
		out.append(translator.escapeReservedWords(this.fromClause));
		out.append(this.getWhereClause());
		
		// Order by matters only for limited deletes, where it chooses which rows are removed
		// first.
		String orderByClause = this.getOrderByClause();
		out.append(orderByClause);
		
		String sql = out.toString();
		
		// Is limit support.
		if (null != pageInfo && (translator.isLimitSupported() || translator.isOffsetSupported())) {
			// Unbound limit SQL keeps the values inline so no extra bind parameters are needed.
			sql = translator.getLimitSQLNotBound(out.toString(), this.pageInfo.getRowOffset(), this.pageInfo.getRowCount(), orderByClause);
		}
		logger.log(Logger.LOG_DEBUG, sql);
		return sql;
	}
	
	/**
	 * @see com.lorvemex.core.database.query.IDeleteQuery#setTableName(String)
	 */
	public void setTableName(String fromClause) {
		this.fromClause = fromClause;
	}

}
