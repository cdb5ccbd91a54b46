/*
 * Supplies the MySQL statements that the base updater runs to drop indexes and tables, to rename
 * columns and tables, and to set the auto-increment counter; primary keys are left untouched. A
 * column rename restates the full column type, built from the data type and size. The catalogue is
 * resolved in order from the configured database schema, then the connection's catalogue, then the
 * last path segment of the JDBC URL.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL schema updater functionality.
 * 
 */
public class MySQLTableUpdater extends BaseTableUpdater
{
	@Override
	protected void dropPrimaryKey(String tableName) throws DatabaseException
	{
		// Intentionally does nothing.
	}

	@Override
	protected void dropIndex(String tableName, String indexName) throws DatabaseException
	{
		// MySQL indexes belong to a table, so the statement needs an ON clause naming it.
		runDataScriptIgnoreErrors("DROP INDEX " + indexName + " ON " + tableName,
			new String[] { "ObjectDoesNotExist" });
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
		// CHANGE must restate the column type, so the type string comes from the translator and
		// the size is appended; renaming qty to quantity with size 50 builds ALTER TABLE orders
		// CHANGE qty quantity <type> (50).
		IQueryTranslator translator = connection.getQueryTranslator();
		StringBuilder builder = new StringBuilder();
		builder.append("ALTER TABLE ");
		builder.append(tableName);
		builder.append(" CHANGE ");
		builder.append(translator.escapeReservedWords(fromName));
		builder.append(' ');
		builder.append(translator.escapeReservedWords(toName));
		builder.append(' ');
		try
		{
			builder.append(translator.getTypeString(dataType));
		}
		catch (UnsupportedTypeException e)
		{
			// A data type the translator cannot express stops the rename with a ConfigurationError
			// that names the table and the old column.
			throw new DatabaseException("ConfigurationError",
				"Unsupported data type for column rename of " + tableName + "." + fromName, e);
		}
		// A size of 0 leaves the type string without a length suffix.
		if (columnSize != 0)
		{
			builder.append(" (");
			builder.append(columnSize);
			builder.append(")");
		}
		runScript(builder.toString());
	}

	@Override
	protected void doRenameTable(String fromName, String toName) throws DatabaseException
	{
		// The target name is cleared first, so RENAME TABLE does not collide with an existing
		// table.
		runDataScriptIgnoreErrors("DROP TABLE " + toName, new String[] { "TableDoesNotExist" });
		runScript("RENAME TABLE " + fromName + " TO " + toName);
	}

	@Override
	public void seedIdentityColumn(IDBConnection connection, String tableName, String columnName, long startValue)
		throws DatabaseException
	{
		Statement stmt = null;
		// AUTO_INCREMENT is a table option in MySQL, so columnName appears only in the error
		// message; startValue 42 makes the next generated key 42.
		String SQL =
			"ALTER TABLE " + connection.getQueryTranslator().escapeReservedWords(tableName) + " AUTO_INCREMENT = "
				+ startValue;
		try
		{
			stmt = connection.createStatement();
			stmt.executeUpdate(SQL);
		}
		catch (SQLException sqle)
		{
			throw new DatabaseException("InvalidSQL", "Error trying to seed identity column '" + columnName
				+ "' in table '" + tableName + "' with value '" + startValue + "'", sqle);
		}
		finally
		{
			// Closing in finally releases the statement whether executeUpdate succeeds or throws.
			DatabaseUtils.safeCloseStatement(stmt);
		}
	}

	@Override
	protected String getDatabaseCatalogue(DatabaseMetaData metaData) throws SQLException
	{
		// Use the configured database schema name as the catalogue.
		return getDatabaseCatalogue(PropertyRegistry.getDatabaseSchema(), metaData);
	}

	/**
	 * Gets the catalogue for this database.
	 * 
	 * @param catalogue
	 *            The catalogue in question.
	 * @param metaData
	 *            The meta data to interogate.
	 * 
	 * @return The catalogue for this database.
	 * 
	 * @throws SQLException
	 *             Error getting catalogue name.
	 */
	protected String getDatabaseCatalogue(String catalogue, DatabaseMetaData metaData) throws SQLException
	{
		// If no catalogue is supplied, derive it from the connection.
		if (StringUtils.isEmpty(catalogue))
		{
			// Default to JDBC connection if specified.
			catalogue = metaData.getConnection().getCatalog();
			if (StringUtils.isEmpty(catalogue))
			{
				String url = metaData.getURL().toUpperCase();
				String urlPart = url;
				if (url.contains("?"))
				{
					urlPart = url.substring(0, url.indexOf('?'));
				}
				// If the URL has no "//", lastIndexOf gives -1, so the substring starts at index
				// 1.
				catalogue = urlPart.substring(urlPart.lastIndexOf("//") + 2);
				if (!StringUtils.contains(catalogue, "/"))
				{
					return null;
				}
				catalogue = catalogue.substring(catalogue.lastIndexOf('/') + 1);
			}
		}
		// A configured or connection catalogue is upper-cased here as well, so all three sources
		// return the same case.
		return (catalogue == null) ? null : catalogue.toUpperCase();
	}

	protected String getDatabaseSchema(DatabaseMetaData metaData) throws SQLException
	{
		// We do not have a schema for MySQL.
		return null;
	}
}
