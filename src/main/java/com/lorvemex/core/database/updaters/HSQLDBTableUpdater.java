/*
 * Overrides the table-changing hooks of BaseTableUpdater with HSQLDB statements. Index and table
 * drops go through runScriptIgnoreErrors with "TableDoesNotExist" as the error to ignore. Column
 * renames, table renames and identity restarts go through runScript. dropPrimaryKey does nothing,
 * so a primary key is left as it is.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

public class HSQLDBTableUpdater extends BaseTableUpdater {
	
	public HSQLDBTableUpdater() {
		
	}
	
	@Override
	protected void dropPrimaryKey(String tableName) throws DatabaseException {		
		// Primary keys are not dropped for HSQLDB
	}
	
	@Override
	protected void dropIndex(String tableName, String indexName) throws DatabaseException {
		runScriptIgnoreErrors("DROP INDEX " + indexName, "TableDoesNotExist");
	}
	
	@Override
	protected void doDropTable(String tableName) throws DatabaseException {
		runScriptIgnoreErrors("DROP TABLE " + tableName, "TableDoesNotExist");
	}
	
	@Override
	protected void doRenameColumn(IDBConnection connection, String tableName, String fromName, String toName, DataType dataType, int columnSize) throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		// Both column names pass through escapeReservedWords so that a column named with a
		// reserved word still gives a valid statement; the table name is used unescaped.
		runScript("ALTER TABLE " + tableName + " RENAME COLUMN " + translator.escapeReservedWords(fromName) + " TO "  + translator.escapeReservedWords(toName));
	}
	
	@Override
	protected void doRenameTable(String fromName, String toName) throws DatabaseException {
		// Any table already called toName is dropped first so the rename cannot clash with it; any
		// rows in that table are lost.
		runScriptIgnoreErrors("DROP TABLE " + toName, "TableDoesNotExist");
		runScript("ALTER TABLE " + fromName + " RENAME TO " + toName);
	}
	
	/*
	 * Restarts the identity column of the table at the given value.
	 */
	    public void seedIdentityColumn(IDBConnection connection, String tableName, String columnName, long startValue) throws DatabaseException {
	    	// For example, table T, column ID and startValue 1000 give "ALTER TABLE T ALTER COLUMN
	    	// ID RESTART WITH 1000".
	    	runScript("ALTER TABLE " + tableName  + " ALTER COLUMN " + columnName + " RESTART WITH " + startValue); 
	    }
}
