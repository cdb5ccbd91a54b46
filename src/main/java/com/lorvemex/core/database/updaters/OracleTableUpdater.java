/*
 * Supplies the Oracle statements that the base updater runs to drop keys, indexes, tables and
 * sequences, and to rename columns and tables. Identity keys are backed by a sequence:
 * seedIdentityColumn and the post-copy step drop the sequence and recreate it from a new start
 * value. Index state is read from USER_INDEXES and USER_IND_COLUMNS. hasMappingIndexChanges
 * compares that state with the mapping's indexes to decide whether they must be rebuilt.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IIndex;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ITableMapping;
import com.lorvemex.core.persistence.mapping.Index;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Common Oracle schema updater functionality.
 * 
 * 
 */
public class OracleTableUpdater extends BaseTableUpdater
{
	/**
	 * Used by getCurrentIndexes to record the SQL or validation failure, because the
	 * DatabaseException it throws carries no cause.
	 */
	private static Logger logger;
	static
	{
		logger = Logger.getLogger(OracleTableUpdater.class.getName());
	}

	@Override
	protected void dropPrimaryKey(String tableName) throws DatabaseException
	{
		runDataScriptIgnoreErrors("ALTER TABLE " + tableName + " DROP PRIMARY KEY",
			new String[] { "ObjectDoesNotExist" });
	}

	protected void dropSequence(String tableName) throws DatabaseException
	{
		// Leaves room for the suffix: 30 minus the 4 characters of "_Seq" is 26, so a 40-character
		// table name is cut to 26 before "_Seq" is appended.
		String sequenceName = StringUtils.truncate(tableName, 30 - "_Seq".length()) + "_Seq";

		runDataScriptIgnoreErrors("DROP SEQUENCE " + sequenceName, new String[] { "SequenceDoesNotExist" });
	}

	@Override
	protected void dropIndex(String tableName, String indexName) throws DatabaseException
	{
		runDataScriptIgnoreErrors("DROP INDEX " + indexName, new String[] { "ObjectDoesNotExist" });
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
		runDataScriptIgnoreErrors("DROP TABLE " + toName, new String[] { "TableDoesNotExist" });

		// Oracle renames with ALTER TABLE ... RENAME TO rather than RENAME TABLE, after any table
		// holding the target name has been dropped.
		runScript("ALTER TABLE " + fromName + " RENAME TO " + toName);
	}

	@Override
	protected void runPostTableDataCopyScript(ITableMapping mapping, String fromName, String toName)
		throws DatabaseException
	{
		if (mapping.getPrimaryKeyType() == KeyType.IDENTITY)
		{
			// Seed the identity column with max value + 1;
			String keyColumn = null;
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
			// Oracle NUMBER values come back from JDBC as BigDecimal, so only that type is
			// checked; a highest key of 41 drops the sequence and recreates it starting at 42,
			// while an empty table gives null and changes nothing.
			if ((maxValue != null) && (maxValue instanceof BigDecimal) && (((BigDecimal) maxValue).longValue() > 0))
			{
				dropSequence(toName);
				runScript(connection.getQueryTranslator().getSequenceString(toName,
					((BigDecimal) maxValue).longValue() + 1));
			}
		}
	}

	@Override
	public void seedIdentityColumn(IDBConnection connection, String tableName, String columnName, long startValue)
		throws DatabaseException
	{
		// Restarting an Oracle sequence here means dropping it and creating it again at
		// startValue.
		dropSequence(tableName);
		runScript(connection.getQueryTranslator().getSequenceString(tableName, startValue));
	}

	/**
	 * {@inheritDoc}
	 * 
	 *             Reads the index information from the USER_INDEXES and USER_IND_COLUMNS views.
	 */
	@Override
	protected List<IIndex> getCurrentIndexes(String tableName) throws DatabaseException
	{
		Statement stmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		List<IIndex> indexList = new ArrayList<IIndex>();
		// The table name is upper-cased because the dictionary stores unquoted names in upper
		// case; GENERATED = 'N' skips indexes whose names Oracle generated itself.
		String SQL =
			"select INDEX_NAME, UNIQUENESS from USER_INDEXES where TABLE_NAME='" + tableName.toUpperCase()
				+ "' AND GENERATED = 'N'";
		try
		{
			stmt = connection.createStatement();
			rs = stmt.executeQuery(SQL);
			while (rs.next())
			{
				String indexName = rs.getString(1);
				String uniqueness = rs.getString(2);
				IIndex index = new Index();
				index.setIndexNameNoValidation(indexName);
				// UNIQUENESS holds UNIQUE or NONUNIQUE, so anything but UNIQUE marks the index as
				// non-unique.
				index.setIsUnique(uniqueness.equals("UNIQUE"));
				indexList.add(index);
			}
			// Every index name is collected and the result set closed before the per-index column
			// queries reuse rs.
			rs.close();

			// One prepared statement is rebound for each index; its column names are added in the
			// order the rows return, as the query gives no ORDER BY.
			pstmt =
				connection.prepareStatement("select COLUMN_NAME from USER_IND_COLUMNS where INDEX_NAME=?", false);
			for (IIndex index : indexList)
			{
				pstmt.setString(1, index.getIndexName());
				rs = pstmt.executeQuery();
				while (rs.next())
				{
					String column = rs.getString(1);
					index.addColumnName(column);
				}
				rs.close();
			}
		}
		catch (SQLException e)
		{
			logger.log(Logger.LOG_ERROR, "Invalid sql getting existing indexes.", e);
			throw new DatabaseException("InvalidSQL", "Invalid sql getting existing indexes.");
		}
		catch (PropertyValidationException pve)
		{
			logger.log(Logger.LOG_ERROR, "Invalid property getting existing indexes.", pve);
			throw new DatabaseException("InvalidData", "Invalid property getting existing indexes.");
		}
		finally
		{
			// Only the last result set assigned to rs is still open here; the earlier ones were
			// closed inside the loop.
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(pstmt);
			DatabaseUtils.safeCloseStatement(stmt);
		}

		return indexList;
	}

	@Override
	protected String getDatabaseCatalogue(DatabaseMetaData metaData) throws SQLException
	{
		// We do not have a catalogue for Oracle.
		return null;
	}

	@Override
	protected String getDatabaseSchema(String configuredSchema, DatabaseMetaData metaData) throws SQLException
	{
		String schema = configuredSchema;

		if (StringUtils.isEmpty(schema))
		// If no schema is supplied, we'll use the user name as the schema name.
		{
			schema = metaData.getUserName().toUpperCase();
		}
		else
		{
			// Always use the upper case schema name.
			schema = schema.toUpperCase();
		}
		return schema;
	}

	protected boolean hasMappingIndexChanges(ITableMapping tableMapping) throws DatabaseException
	{
		String tableName = tableMapping.getTableName();
		// Index names from USER_INDEXES are in upper case, so mapping names are upper-cased before
		// each lookup in this set.
		List<IIndex> currentIndexes = getCurrentIndexes(tableName);

		Set<String> existingIndexNames = new HashSet<String>();
		for (IIndex currentIndex : currentIndexes)
		{
			existingIndexNames.add(currentIndex.getIndexName());
		}

		boolean requiresUpdate = false;
		Iterator<IIndex> iter = tableMapping.getIndexes().iterator();
		// Stops at the first index that needs a change, so later indexes are not examined.
		while (iter.hasNext() && !requiresUpdate)
		{
			IIndex index = iter.next();

			// A mapped index with columns must exist: with mapping idx_cust and only IDX_DATE
			// present, the result is true. A mapped index with no columns must be absent: idx_old
			// with IDX_OLD present also gives true.
			if (index.getColumnNames().hasNext())
			{
				if (!existingIndexNames.contains(index.getIndexName().toUpperCase()))
				// Index doesn't exist. Update required.
				{
					requiresUpdate = true;
				}
			}
			else if (existingIndexNames.contains(index.getIndexName().toUpperCase()))
			// Index exists. Update required.
			{
				requiresUpdate = true;
			}
		}
		return requiresUpdate;
	}
}
