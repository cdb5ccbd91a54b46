/*
 * Runs SQL Server-specific table maintenance by building T-SQL text and executing it through the
 * inherited connection, runScript and runDataScriptIgnoreErrors. It covers reseeding identity
 * columns, finding and dropping a table's key constraint by name, renaming columns and tables with
 * sp_rename, and dropping default constraints before a column is dropped. It also turns
 * IDENTITY_INSERT on and off around data copies, and has a recovery hook that turns it off again
 * when copyData fails with vendor code 545. The protected methods share the inherited connection
 * field and the static logger, while the public ones take the connection as a parameter.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Table updater implementation for SQL Server.
 */
public class SQLServerTableUpdater extends BaseTableUpdater {

	/**
	 * One logger is shared by all instances; errors are logged here before they are rethrown as
	 * DatabaseException.
	 */
	private static Logger logger = Logger.getLogger(SQLServerTableUpdater.class.getName());

	/**
	 * @param connection           The connection to use
	 * @param tableName            Name of the table where the identity column exists
	 * @param columnName		   Name of the identity column that will be seeded
	 * @param startValue           Identity column will be seeded to
	 * @throws DatabaseException
	 */
	public void seedIdentityColumn(IDBConnection connection, String tableName, String columnName, long startValue) throws DatabaseException {

		Statement stmt = null;
		// RESEED sets the table's current identity value, so seeding table orders with 1000 runs
		// DBCC CHECKIDENT ('orders', RESEED, 1000); columnName is used only in the error message.
		String SQL = "DBCC CHECKIDENT ('" + tableName + "', RESEED, " + startValue + ")";

		try {
			stmt = connection.createStatement();
			stmt.executeUpdate(SQL);

		} catch (SQLException sqle) {
			// The SQLException is kept as the cause so the vendor detail reaches the caller.
			throw new DatabaseException("InvalidSQL",
					"Error trying to seed identity column '" + columnName + "' in table '" + tableName + "' with value '" + startValue + "'", sqle);

		} finally {
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	/**
	 * Looks up the key constraint's name first, because SQL Server drops a constraint by name and
	 * not by kind; if no name is found, nothing is dropped.
	 */
	protected void dropPrimaryKey(String tableName) throws DatabaseException {
		String primaryKeyName = null;

		Statement stmt = null;
		ResultSet rs = null;
		// Joins the table's indexes to sysobjects entries with the same name and keeps only type
		// 'K'; with ORDER BY 1, only the alphabetically first such name is read.
		String SQL = "select si.name from sysindexes si inner join sysobjects so on si.id=so.id left outer join sysobjects so2 on so2.name=si.name WHERE so.name = '"
				+ tableName + "' AND so2.Type = 'K' order by 1";

		try {
			// Uses the inherited connection field, not a parameter, so it must already be set.
			stmt = connection.createStatement();
			rs = stmt.executeQuery(SQL);

			if (rs.next()) {
				primaryKeyName = rs.getString(1);
			}

			rs.close();

		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Invalid sql getting existing primary key.", e);
			// The SQLException goes only to the log; the thrown exception carries just the
			// message.
			throw new DatabaseException("InvalidSQL", "Invalid sql getting existing primary key.");

		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
		}

		// The drop runs after the result set and statement are closed.
		if (primaryKeyName != null) {
			runScript("ALTER TABLE " + tableName + " DROP CONSTRAINT " + primaryKeyName);
		}
	}

	protected void dropIndex(String tableName, String indexName) throws DatabaseException {
		// TableDoesNotExist is passed as an error to ignore, so this call does not fail with that
		// error.
		runDataScriptIgnoreErrors("DROP INDEX " + tableName + "." + indexName,
				new String[] { "TableDoesNotExist" });
	}

	/**
	 * sp_rename with 'COLUMN' takes table.column as the old name and the bare column as the new
	 * one; dataType and columnSize are not needed for this statement.
	 */
	protected void doRenameColumn(IDBConnection connection, String tableName, String fromName, String toName, DataType dataType, int columnSize)
			throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		// Only the column names go through the translator's reserved-word escaping; the table name
		// is inserted as given.
		runScript("EXECUTE sp_rename N'" + tableName + "." + translator.escapeReservedWords(fromName) + "', N'" + translator.escapeReservedWords(toName)
				+ "', 'COLUMN'");
	}

	protected void doRenameTable(String fromName, String toName) throws DatabaseException {
		// Drop any existing target table before renaming
		runDataScriptIgnoreErrors("DROP TABLE " + toName, new String[] { "TableDoesNotExist" });
		// The earlier drop makes sure no table named toName blocks sp_rename; any rows already in
		// toName are lost.
		runScript("EXECUTE sp_rename N'" + fromName + "', N'" + toName + "', 'OBJECT'");
	}

	/**
	 * A missing table is among the ignored errors, so a repeated drop does not fail with
	 * TableDoesNotExist.
	 */
	protected void doDropTable(String tableName) throws DatabaseException {
		runDataScriptIgnoreErrors("DROP TABLE " + tableName, new String[] { "TableDoesNotExist" });
	}

	/**
	 * With IDENTITY_INSERT on, the copy can write explicit values into the target's identity
	 * column and keep the original key values; it applies only to IDENTITY key mappings.
	 */
	protected void runPreTableDataCopyScript(ITableMapping mapping, String fromName, String toName) throws DatabaseException {
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY) {
			runScript("SET IDENTITY_INSERT " + toName + " ON");
		}
	}

	/**
	 * Pairs with the pre-copy script; SQL Server allows IDENTITY_INSERT on for only one table per
	 * session, so it has to be turned off after the copy.
	 */
	protected void runPostTableDataCopyScript(ITableMapping mapping, String fromName, String toName) throws DatabaseException {
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY) {
			runScript("SET IDENTITY_INSERT " + toName + " OFF");
		}
	}

	/**
	 * Handles vendor code 545 only when it comes from copyData, by turning IDENTITY_INSERT off on
	 * the target; all other codes and methods go to the base class.
	 */
	@Override
	protected boolean recoverFromException(DatabaseException ex, String methodName, Object... data) {
		switch (ex.getVendorErrorCode()) {
			case 545:
				if (!methodName.equals("copyData")) {
					return super.recoverFromException(ex, methodName, data);
				}

				// For copyData, slot 2 of data must hold the target table name as a String.
				String toName = (String) data[2];

				try {
					runScript("SET IDENTITY_INSERT " + toName + " OFF");

				} catch (DatabaseException recoveryException) {
					logger.log(Logger.LOG_ERROR, "Failed to recover due to exception", recoveryException);
				}

				// Reports the error as recovered even when turning IDENTITY_INSERT off failed;
				// that failure is only logged.
				return true;

			default:
				return super.recoverFromException(ex, methodName, data);
		}
	}

	protected String getDatabaseCatalogue(DatabaseMetaData metaData) throws SQLException {
		// The catalogue is the connection's current catalog.
		return metaData.getConnection().getCatalog();
	}

	protected String getDatabaseSchema(String configuredSchema, DatabaseMetaData metaData) throws SQLException {
		// A configured schema always wins; otherwise a user named sa in any case, such as SA, maps
		// to dbo, and any other user gives null.
		if (StringUtils.notEmpty(configuredSchema)) {
			return configuredSchema;

		} else if (metaData.getUserName().equalsIgnoreCase("sa")) {
			return "dbo";

		} else {
			return null;
		}
	}

	private void dropConstraintByName(IDBConnection connection, String tableName, String columnName, String constraintName) throws DatabaseException {
		Statement stmt = null;
		// columnName does not appear in the statement; the constraint is dropped by name alone.
		String SQL = "ALTER TABLE " + tableName + " DROP CONSTRAINT " + constraintName;

		try {
			stmt = connection.createStatement();
			stmt.execute(SQL);

		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Error dropping default constraintName", e);
			throw new DatabaseException("The Column cannot be dropped.", "Error dropping default constraintName", e);

		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * Only DEFAULT constraints are supported; any other kind throws UnsupportedOperation.
	 */
	private String getConstraintNameForColumn(IDBConnection connection, String tableName, String columnName, ColumnConstraint columnConstraint) throws DatabaseException {
		String constraintName = null;
		String SQL = null;

		Statement stmt = null;
		ResultSet rs = null;

		if (ColumnConstraint.DEFAULT.equals(columnConstraint)) {
			// OBJECT_NAME of default_object_id gives NULL when the column has no default, and no
			// row comes back when the column does not exist; either way the result is null.
			SQL = "SELECT OBJECT_NAME([default_object_id]) FROM SYS.COLUMNS WHERE [object_id] = OBJECT_ID('" + tableName  + "') AND [name] = '" + columnName + "';";
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(SQL);
				if (rs.next()) {
					constraintName = rs.getString(1);
				}

			} catch (SQLException e) {
				logger.log(Logger.LOG_ERROR, "Error getting constraintName", e);
				throw new DatabaseException("The Column cannot be dropped.", "Error getting constraintName", e);

			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
					}
				}
			}
		} else {
			throw new DatabaseException("UnsupportedOperation", "Unsupported Database Constraint: " + columnConstraint);
		}

		return constraintName;
	}

	@Override
	public void dropColumnWithConstraint(IDBConnection connection, String tableName, String columnName, ColumnConstraint... expectedConstraints) throws DatabaseException {

		// SQL Server will not drop a column bound to a default constraint, so each expected
		// constraint is found and dropped first; an unsupported kind throws after earlier ones
		// were already dropped.
		for (ColumnConstraint columnConstraint: expectedConstraints) {
			String constraintName = getConstraintNameForColumn(connection, tableName, columnName, columnConstraint);
			if (constraintName != null) {
				dropConstraintByName(connection, tableName, columnName, constraintName);
			}
		}

		// The base drop still receives the full constraint list.
		super.dropColumnWithConstraint(connection,tableName, columnName, expectedConstraints);
	}
}
