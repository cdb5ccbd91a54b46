package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.utilities.Logger;

/**
 * Query translator for SQL Server 2012
 */
public class SQLServer2012QueryTranslator extends SQLServer2008QueryTranslator {

	private static Logger logger = Logger.getLogger(SQLServer2012QueryTranslator.class.getName());

	@Override
	public boolean isLimitSupported() {
		return true;
	}

	@Override
	public boolean isOffsetSupported() {
		return true;
	}

	/**
	 * The limit value is not bound as a parameter.
	 * @return boolean
	 */
	@Override
	public boolean isLimitBound() {
		return false;
	}

	@Override
	public boolean isOffsetBound() {
		return true;
	}

	/**
	 * Both values are returned unchanged, matching the OFFSET and FETCH parameters bound in order.
	 */
	public int getLimitValue(int offset, int limit) {
		return limit;
	}

	public int getOffsetValue(int offset) {
		return offset;
	}

	@Override
	public String getLimitSQL(String selectSQL, int offset, int limit, String orderByClause) {
		String newSelectSQL = null;
		// With an ORDER BY clause and an offset, page with OFFSET / FETCH NEXT.
		if (null != orderByClause && offset > 0) {
			newSelectSQL = selectSQL + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY ";
		} else {
			newSelectSQL = super.getLimitSQL(selectSQL, offset, limit, orderByClause);
		}
		return newSelectSQL;
	}
}
