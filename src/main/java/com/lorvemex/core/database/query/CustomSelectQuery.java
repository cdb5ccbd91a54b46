package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.IPageInfo;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.StringUtils;

/**
 * CustomSelectQuery builds a custom select query which allows you to
 * add extra fields etc via subqueries. You must explicitly set the 
 * orderByClause and groupByClause.
 * 
 *
 */
public class CustomSelectQuery extends FilterQuery implements ICustomSelectQuery {
	private String groupByClause = "";
	private String orderByClause = "";
	/**
	 * When group or order columns are set they take precedence over the raw clause strings.
	 */
	private String[] groupByColumns = null;
	private IOrderByColumn[] orderByColumns = null;
	/** The page info object is needed to generate queries if limit is supported by the translator */
	private IPageInfo pageInfo = null;
	
	/** The base select query */
	private String sql;
	
	/** The sql used to specify the outputted columns */
	private String selectOutputColumnSql = null;
	
	/** The sql used in the custom select generation will be wrapped in a select
	* statement of the same name. This is the case unless the wrapper should not be used
	*/
	private boolean requiresWrapping = true;
	
	/**
	 * Constructor.
	 * 
	 * @param translator The query translator used for the formatting of SQL queries.
	 * @param sql The base SQL SELECT statement used in the construction.
	 */
	public CustomSelectQuery(IQueryTranslator translator, String sql) {
		super(translator);
		this.sql = sql;
	}

	/**
	 * Constructor.
	 * 
	 * @param translator The query translator used for the formatting of SQL queries.
	 * @param sql The base SQL SELECT statement used in the construction.
	 * @param pageInfo The page information object used to control the page to return.
	 */	
	public CustomSelectQuery(IQueryTranslator translator, String sql, IPageInfo pageInfo) {
		this(translator, sql, pageInfo, null);
	}
			
	/**
	 * Constructor.
	 * 
	 * @param translator The query translator used for the formatting of SQL queries.
	 * @param sql The base SQL SELECT statement used in the construction.
	 * @param pageInfo The page information object used to control the page to return.
	 * @param selectOutputColumnSql Specifies the column to output
	 * 
	 */	
	public CustomSelectQuery(IQueryTranslator translator, String sql, IPageInfo pageInfo, String selectOutputColumnSql) {
		super(translator);
		this.sql = sql;
		this.pageInfo = pageInfo;
		this.selectOutputColumnSql = selectOutputColumnSql;
	}
	
	/**
	 * Sets whether the SQL query requires wrapping.
	 * 
	 * @param requiresWrapping Whether the SQL query (specified by the mappedSql attribute) requires wrapping in
	 * a dummy select statement to allow for optional grouping and filtering
	 */
	public void setRequiresWrapping(boolean requiresWrapping) {
		this.requiresWrapping = requiresWrapping;
	}
	
	public String getSQL() throws DatabaseException  {
		return generateSQL();
	}

	/**
	 * @see com.lorvemex.core.database.query.IBaseSelectQuery#getCountSQL()
	 */
	public String getCountSQL() throws DatabaseException  {
		
		StringBuilder out = new StringBuilder();
		
		// Layout with output SQL: COUNT over (output FROM (SELECT * FROM (sql) WRAPPED where)
		// OUTPUT_VT1 group by) OUTPUT_VT2.
		out.append("SELECT COUNT(*) FROM (");
		
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			out.append(selectOutputColumnSql);
			//the select column query won't (currently) specify the FROM clause
			out.append(" FROM (");
			//alias with an arbitrary name (this is only needed by some db's)
			out.append(" SELECT * FROM (");
		}
		
		out.append(sql);	
		// Without wrapping the base SQL's bracket is left open and closed by ") VT" at the end.
		if(this.requiresWrapping) {
			//N.B. Oracle requires that the from table is aliased
			out.append(") WRAPPED ");
		} 
		
		out.append(this.getWhereClause());
		
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			//(no group by clause needed or wanted yet)
			out.append(") OUTPUT_VT1 ");
		}
		
		// Group by sits outside OUTPUT_VT1 so it applies to the output columns, not the base rows.
		out.append(this.getGroupByClause());
			
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			//alias with an arbitrary name (this is only needed by some db's)
			out.append(") OUTPUT_VT2 ");
		}
			
		// Every open bracket has a matching close in each branch; changing one block requires
		// changing its partner.
		if(!this.requiresWrapping) {
			//finish the added query
			//N.B. Oracle requires that the from table is aliased
			out.append(") VT");
		}
		
		return out.toString();
	}
	
	
	/**
	 * Get the COUNT(*) SQL limited to a maximum number of rows.
	 * <p>Same as getCountSQL except the searching stops when the specified number of rows have
	 * been found.
	 * 
	 * @param limit The maximum number of rows to count.
	 * @return The SQL fo the query.
	 * @throws DatabaseException if there is a problem generating the SQL
	 */
	public String getLimitedCountSQL(int limit) throws DatabaseException {
		StringBuilder out = new StringBuilder();
		
		// Selecting 1 keeps the limited inner query light; the outer COUNT counts at most limit
		// rows.
		out.append("SELECT 1 FROM (");
		
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			out.append(selectOutputColumnSql);
			//the select column query won't (currently) specify the FROM clause
			out.append(" FROM (");
			//alias with an arbitrary name (this is only needed by some db's)
			out.append(" SELECT * FROM (");
		}
		
		out.append(sql);	
		if(this.requiresWrapping) {
			//N.B. Oracle requires that the from table is aliased
			out.append(") WRAPPED ");
		} 
		
		out.append(this.getWhereClause());
		
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			//(no group by clause needed or wanted yet)
			out.append(") OUTPUT_VT1 ");
		}
		
		out.append(this.getGroupByClause());
			
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			//alias with an arbitrary name (this is only needed by some db's)
			out.append(") OUTPUT_VT2 ");
		}
			
		if(!this.requiresWrapping) {
			//finish the added query
			out.append(") VT");
		}

		// Offset 0 and a null order clause; this uses the unbound form so no parameters are added
		// for the limit.
		String limitedSQL = this.translator.getLimitSQLNotBound(out.toString(), 0, limit, null);
		
		// The lower-case alias vt satisfies databases that require a derived table to be named.
		return "SELECT COUNT(*) FROM (" + limitedSQL + ") vt";
	}

	/**
	 * Generates SQL from the supplied parts
	 * 
	 * @return The SQL statement.
	 */
	protected String generateSQL() throws DatabaseException {

		StringBuilder out = new StringBuilder();
	
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			out.append(selectOutputColumnSql);
			//the select column query won't (currently) specify the FROM clause
			out.append(" FROM (");
		}
					
		if(this.requiresWrapping) {
			
			// WRAPPED.* exposes the base columns so filters and ordering can reference them.
			out.append("SELECT WRAPPED.* FROM (");
		}
					
		out.append(this.sql);		
		if(this.requiresWrapping) {
			//NB Oracle requires that the from table is aliased
			out.append(") WRAPPED ");
		} 
		
		out.append(this.getWhereClause());
		
		//if a select column has been supplied
		if (StringUtils.notEmpty(selectOutputColumnSql)) {
			//(no group by clause needed or wanted yet)
			out.append(") OUTPUT_VT ");
		}
		
		out.append(this.getGroupByClause());
		// Kept separately because the translator's limit SQL receives the order clause as well as
		// the full query.
		String orderByClause = this.getOrderByClause();
		out.append(orderByClause);
		
			
		String sql = out.toString();
		
		// Is limit support.
		if (null != pageInfo && (translator.isLimitSupported() || translator.isOffsetSupported())) {
			sql = translator.getLimitSQL(out.toString(), this.pageInfo.getRowOffset(), this.pageInfo.getRowCount(), orderByClause);
		}
		
		return sql;
	}
	
	/**
	 * Set the group by clause to the supplied value. The group by clause is inserted 
	 * unchanged into the query.
	 * <p>Note that you must use setGroupByColumns if you want escaping of known reserved words.
	 * 
	 * @param groupByClause  A HQL "Group By" clause (used directly in generating the SQL statement).
	 */
	public void setGroupByClause(String groupByClause) {
		this.groupByClause = groupByClause;
	}

	/**
	 * Set the group by columns to the supplied value. No checking is done to ensure
	 * that the supplied columns are valid for the query.
	 * 
	 * @param groupByColumns The columns to group by.
	 */
	public void setGroupByColumns(String[] groupByColumns) {
		this.groupByColumns = groupByColumns;
	}
	
	/**
	 * Return the group by clause applied to the query (for the case where it was set via
	 * the setGroupByClause method), or from the columns specified in a call to
	 * setGroupByColumns (with escaping of known reserved words).
	 * 
	 * @return The group by clause part of the query.
	 */
	private String getGroupByClause() {
		// Group columns are escaped one by one; a raw clause is used only when no columns are set.
		if (StringUtils.notEmpty(groupByColumns)) {
			StringBuilder groupByClause = new StringBuilder();
			
			for (String columnName : groupByColumns) {
				if (groupByClause.length() > 0)
					groupByClause.append(",");	
				groupByClause.append(translator.escapeReservedWords(columnName));
			}
			
			return " GROUP BY " + groupByClause.toString();
		} else {
			if (StringUtils.notEmpty(groupByClause)) 
				return " GROUP BY " + this.groupByClause;
			else
				return "";
		}
	}

	/**
	 * Set the order by clause to the supplied value. The order by clause is inserted 
	 * unchanged into the query.
	 * <p>Note that you must use setOrderByColumns if you want escaping of known reserved words.
	 * 
	 * @param orderByClause A HQL "Order By" clause (used directly in generating the SQL statement).
	 */
	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}
	/**
	 * Set the order by column data to the supplied value. No checking is done to
	 * ensure that the supplied columns are valid for the query.
	 * 
	 * @param orderByColumns The order by data.
	 */
	public void setOrderByColumns(IOrderByColumn[] orderByColumns) {
		this.orderByColumns = orderByColumns;
	}
	/**
	 * Return the order by clause applied to the query (for the case where it was set via
	 * the setOrderByClause method), or from the column data specified in a call to
	 * setOrderByColumns (with escaping of known reserved words).
	 * 
	 * @return The order by clause part of the query.
	 */
	protected String getOrderByClause() {
		// A set column array, even empty, overrides the raw order clause.
		if (null == orderByColumns && StringUtils.notEmpty(orderByClause)) {
			return " ORDER BY " + orderByClause;
		}
		else if (null == orderByColumns) {
			return "";
		}
		
		StringBuilder clause = new StringBuilder();
		boolean added = false;
		
		for (IOrderByColumn column : orderByColumns) {
			// NONE columns are skipped; if every column is NONE the clause is empty rather than a
			// bare ORDER BY.
			if (column.getSortDirection() != SortDirection.NONE) {
				if (added) 
					clause.append(",");
				if (column.getSortDirection() == SortDirection.ASCENDING) {
					clause.append(translator.escapeReservedWords(column.getColumnName()));
					clause.append(" ASC");
					added = true;
				}
				else if (column.getSortDirection() == SortDirection.DESCENDING) {
					clause.append(translator.escapeReservedWords(column.getColumnName()));
					clause.append(" DESC");
					added = true;
				}
			}
		}
		return added ? " ORDER BY " + clause : "";
	}	
	
	

	/**
	 * Replaces any page info given to the constructor.
	 */
	public void setPageInfo(IPageInfo pageInfo) {
		this.pageInfo = pageInfo;
	
	}

}
