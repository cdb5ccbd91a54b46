/*
 * Reuses the DB2 updater for Derby and changes only two things: the column rename syntax and the
 * error names passed when dropping an index.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

/**
 * <p>
 * Derby schema updater functionality.
 * </p>
 * 
 */
public class DerbyTableUpdater extends DB2TableUpdater
{
	@Override
	protected void doRenameColumn(IDBConnection connection, String tableName, String fromName, String toName,
		DataType dataType, int columnSize) throws DatabaseException
	{
		IQueryTranslator translator = connection.getQueryTranslator();
		// Derby qualifies the column with its table, e.g. RENAME COLUMN orders.qty TO quantity,
		// instead of DB2's ALTER TABLE ... RENAME COLUMN.
		runScript("RENAME COLUMN " + tableName + "." + translator.escapeReservedWords(fromName) + " TO "
			+ translator.escapeReservedWords(toName));
	}

	@Override
	protected void dropIndex(String tableName, String indexName) throws DatabaseException
	{
		// Unlike DB2, two error names go with the statement, so "IndexCannotBeDropped" is handled
		// alongside a missing index.
		runDataScriptIgnoreErrors(
			"DROP INDEX " + indexName,
			new String[] { "ObjectDoesNotExist",
				"IndexCannotBeDropped" });
	}
}
