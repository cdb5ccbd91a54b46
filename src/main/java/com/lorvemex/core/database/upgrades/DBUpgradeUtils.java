/*
 * Adds a single column to a table through the connection's query translator, and accepts a column
 * that already exists.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

public class DBUpgradeUtils {

	/**
	 * Escapes tableName before building the query. An UnsupportedTypeException for the column's
	 * type is wrapped, while an SQLException is translated and ignored only when its code is
	 * ObjectAlreadyExists, so a second call for the same column raises no error.
	 * Try-with-resources closes the statement in either case.
	 */
	public static void addColumn(final IDBConnection dbConnection, String tableName, IColumn column) throws DatabaseException {
		
		IQueryTranslator translator = dbConnection.getQueryTranslator();
		
		// Create the statement
		try (Statement stmt = dbConnection.createStatement()) {
			tableName = translator.escapeReservedWords(tableName);
			stmt.executeUpdate(translator.getAddColumnQuery(tableName, Collections.singletonList(column)));
		} catch(final UnsupportedTypeException ex) {
			throw new DatabaseException(ex);
		} catch (SQLException ex) {
			DatabaseException ex2 = translator.translateException(ex);
			// An exception is acceptable if the column already exists
			if (!ex2.getErrorCode().equals("ObjectAlreadyExists")){
				throw ex2;
			}
		}        
	}
}
