package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.ClobWriter;
import com.lorvemex.core.utilities.Logger;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * SQL Server 2005 dialect: the version comes from JDBC metadata, and LIMIT is done with TOP.
 */
public class SQLServer2005QueryTranslator extends SQLServerQueryTranslator {

	private static Logger logger = Logger.getLogger(SQLServer2005QueryTranslator.class.getName());

	@Override
	public void initialise(final String databaseType, final DatabaseMetaData databaseMetaData) throws DatabaseException {
		try {
			this.databaseType = databaseType;
			// Gives a version string such as "9.0"; if it cannot be read, the connection is
			// treated as failed.
			databaseVersion.setVersionString(String.valueOf(databaseMetaData.getDatabaseMajorVersion()) + '.'
					+ databaseMetaData.getDatabaseMinorVersion());
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to derive database version - " + e.getMessage(), e);
			throw new DatabaseException("FailedToConnect", "Failed to derive database version.", e);
		}
	}

	@Override
	public boolean isLimitSupported() {
		return true;
	}

	public boolean isOffsetSupported() {
		return true;
	}

	public boolean isLimitBound() {
		// TOP must be a number in between parentheses if it is used with the
		// DELETE statement
		// (i.e. DELETE TOP (?) ...)
		return false;
	}

	public boolean isOffsetBound() {
		return true;
	}

	@Override
	public String getLimitSQL(final String selectSQL, final int offset, final int limit, final String orderByClause) {
		// When select SQL start with select distinct, the limit value has to be inserted after "select distinct"
		final int nextPartOfSelClauseIndex = selectSQL.toUpperCase().indexOf("DISTINCT") == 7 ? 15 : 6;
		if (offset == 0) {
			// a DELETE statement needs the TOP value in parentheses
			if (selectSQL.substring(0, nextPartOfSelClauseIndex).contains("DELETE")) {
				return selectSQL.substring(0, nextPartOfSelClauseIndex) + " TOP" + " (" + limit + ")" + selectSQL.substring(nextPartOfSelClauseIndex);
			} else {
				return selectSQL.substring(0, nextPartOfSelClauseIndex) + " TOP" + " " + limit + selectSQL.substring(nextPartOfSelClauseIndex);
			}
		} else {
			return getBaseLimitSQL(selectSQL, offset, limit, orderByClause);
		}
	}

	@Override
	protected ClobWriter getClobWriter() {
		return ClobWriter.getInstance();
	}

	@Override
	public boolean getLimitRequiresVirtualTable() {
		return true;
	}

}
