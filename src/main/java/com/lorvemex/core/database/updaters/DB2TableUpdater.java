/*
 * Supplies the DB2 statements that the base updater runs to drop keys, indexes and tables, to
 * rename columns and tables, and to restart identity columns. After data is copied into a rebuilt
 * table, runPostTableDataCopyScript reads the highest copied key and hands the next value to
 * seedIdentityColumn. Metadata lookups use no catalogue. When no schema is configured, the
 * connection's user name serves as the schema.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Common DB2 schema updater functionality.
 * 
 */
public class DB2TableUpdater extends BaseTableUpdater
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dropPrimaryKey(String tableName) throws DatabaseException
	{
		// The statement names no constraint, because a table has at most one primary key; the
		// error name travels with it to runDataScriptIgnoreErrors.
		runDataScriptIgnoreErrors("ALTER TABLE " + tableName + " DROP PRIMARY KEY",
			new String[] { "ObjectDoesNotExist" });
	}

	@Override
	protected void dropIndex(String tableName, String indexName) throws DatabaseException
	{
		// DB2 identifies an index by its name alone, so tableName is not part of the statement.
		runDataScriptIgnoreErrors("DROP INDEX " + indexName, new String[] { "TableDoesNotExist" });
	}

	@Override
	protected void doDropTable(String tableName) throws DatabaseException
	{
		runDataScriptIgnoreErrors("DROP TABLE " + tableName, new String[] { "TableDoesNotExist" });
	}

	@Override
	protected void doRenameColumn(IDBConnection connection, String tableName, String fromName, String toName,
		DataType dataType, int columnSize) throws DatabaseException
	{
		IQueryTranslator translator = connection.getQueryTranslator();
		runScript("ALTER TABLE " + tableName + " RENAME COLUMN " + translator.escapeReservedWords(fromName) + " TO "
			+ translator.escapeReservedWords(toName));
	}

	@Override
	protected void doRenameTable(String fromName, String toName) throws DatabaseException
	{
		// Any table already holding the target name is dropped first, so RENAME TABLE does not
		// collide with it.
		runDataScriptIgnoreErrors("DROP TABLE " + toName, new String[] { "TableDoesNotExist" });
		runScript("RENAME TABLE " + fromName + " TO " + toName);
	}

	@Override
	protected void runPostTableDataCopyScript(ITableMapping mapping, String fromName, String toName)
		throws DatabaseException
	{
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY)
		{
			// Seed the identity column with max value + 1;
			String keyColumn = null;
			// Takes the first property flagged as a primary key; with several key columns, only
			// the first one found is seeded.
			for (IPropertyMapping prop : mapping.getPropertyMappings())
			{
				if (prop.getIsPrimaryKey() == true)
				{
					keyColumn = prop.getColumnName();
					break;
				}
			}

			// Starting offset should be 1 greater than the maximum identity.
			Object maxValue = runQueryScript("SELECT MAX(" + keyColumn + ") FROM " + toName);
			// MAX over an empty table gives null, so nothing is seeded, and only a positive Long
			// result counts; a highest key of 41 restarts the column at 42.
			if ((maxValue != null) && (maxValue instanceof Long) && ((Long) maxValue > 0))
			{
				seedIdentityColumn(connection, toName, keyColumn, (Long) maxValue + 1);
			}
		}
	}

	@Override
	public void seedIdentityColumn(IDBConnection connection, String tableName, String columnName, long startValue)
		throws DatabaseException
	{
		// RESTART WITH sets the next value DB2 generates for the identity column, so a startValue
		// of 42 gives the next insert 42.
		runScript("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " RESTART WITH " + startValue);
	}

	@Override
	protected String getDatabaseCatalogue(DatabaseMetaData metaData) throws SQLException
	{
		// We do not have a catalogue for DB2.
		return null;
	}

	@Override
	protected String getDatabaseSchema(String configuredSchema, DatabaseMetaData metaData) throws SQLException
	{
		String schema = configuredSchema;

		if (StringUtils.isEmpty(schema))
		// If no schema is supplied, we'll use the user name as the schema name.
		{
			// A user named app becomes schema APP; DB2 stores unquoted names in upper case, so
			// lookups need the upper-cased form.
			schema = metaData.getUserName().toUpperCase();
		}
		else
		{
			// Always use the upper case schema name.
			schema = schema.toUpperCase();
		}
		return schema;
	}
}
