/*
 * Custom database upgrade that moves BPActivityData from version 1.3 to 1.4 by adding two indexes,
 * one on Activity_Instance_Id and one on Type. It runs on the connection and transaction the
 * caller supplies, commits nothing itself and returns that same transaction. An index that already
 * exists is tolerated, while any other SQL error is logged and rethrown as a DatabaseException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.database.upgrades.ICustomDBUpgrade;
import com.lorvemex.core.utilities.Logger;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class BPActivityDataDBUpgrade1_3To1_4 extends BaseCustomDBUpgrade implements ICustomDBUpgrade {
	
	private static final Logger logger = Logger.getLogger(BPActivityDataDBUpgrade1_3To1_4.class);
		
	/**
	 * Constructor.
	 * @throws DatabaseException 
	 */
	public BPActivityDataDBUpgrade1_3To1_4() throws DatabaseException {
		super();
	}

	/**
	 * Version this upgrade expects the schema to be at before it runs.
	 */
	public IVersion getPreUpgradeVersion() {
		return Version.getInstance("1.3");
	}

	/**
	 * Version the schema is at once executeUpgrade has finished.
	 */
	public IVersion getPostUpgradeVersion() {
		return Version.getInstance("1.4");
	}

	public IDataAccessTransaction executeUpgrade(
		final IDBConnection connection, 
		final IDataAccessSession session,
		final IDataAccessTransaction transaction
	) throws DatabaseException {
		
		/****************************
		 * Initialise local variables.
		 ****************************/
		final IQueryTranslator translator = connection.getQueryTranslator();
		Statement stmt = null;
		CallableStatement cstmt = null;
		
		try{
		
			/*************************
			 * Create an SQL Statement.
			 *************************/
			stmt = connection.createStatement();
			// Both statements share one try block, so if the first index already exists, its
			// exception skips the second CREATE INDEX.
			try {
				//Add the necessary indices
				stmt.execute("CREATE INDEX BPActivityDataActInsIdIdx ON BPActivityData (Activity_Instance_Id)");
				// Indexes the Type column.
				stmt.execute("CREATE INDEX BPActivityDataTypeIdx ON BPActivityData (Type)");
			}
			catch (final SQLException e) {
				
				//Translate the exception to search for one reporting that the index already exists.
				final DatabaseException de = translator.translateException(e);
				
				// Only the translated "ObjectAlreadyExists" code is tolerated, so a re-run where
				// the index already exists does not fail; every other error is logged and
				// rethrown.
				if(!"ObjectAlreadyExists".equals(de.getErrorCode())){
											
					logger.log(Logger.LOG_ERROR, "Error adding index to the BPActivityData table.", e);
					
					//Rethrow the exception to indicate failure.
					throw de;
				}
			}
		}
		finally{
			// Runs whether or not creating the indexes threw, so the statement is always released.
			DatabaseUtils.safeCloseStatement(stmt);
			DatabaseUtils.safeCloseStatement(cstmt);
		}
		
		/******************************************************************************
		 * Return the given transaction. This method does not start its own transaction.
		 ******************************************************************************/
		return transaction;
	}
}
