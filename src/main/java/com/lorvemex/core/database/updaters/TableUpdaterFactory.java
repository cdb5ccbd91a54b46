/*
 * Chooses the ITableUpdater implementation for a JDBC connection and creates it by class name
 * through ClassFactory. The choice rests on the type string that
 * QueryTranslatorFactory.getDatabaseType derives from the connection's metadata. Several MSSQL and
 * MySQL variants each share one updater class. A reflection failure is logged and then ends in the
 * same "Unsupported Database" exception as an unrecognised type. A metadata failure becomes a
 * "FailedToConnect" exception.
 */
package com.lorvemex.core.database.updaters;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A Factory class for generating the appropriate ITableUpdater instance
 * for a given database connection.
 *
 */
public class TableUpdaterFactory implements ITableUpdaterFactory {

    private static Logger logger = Logger.getLogger(TableUpdaterFactory.class.getName());
	
	private static final String SQL_SERVER_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.SQLServerTableUpdater";
	private static final String ORACLE_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.OracleTableUpdater";
	private static final String MYSQL_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.MySQLTableUpdater";
	private static final String DB2_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.DB2TableUpdater";
  /**
   * This names the same class as the DB2 constant, so AS400 connections get the DB2 updater.
   */
  private static final String AS400_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.DB2TableUpdater";
	private static final String DERBY_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.DerbyTableUpdater";
	private static final String HSQLDB_TABLE_UPDATER_CLASSNAME = "com.lorvemex.core.database.updaters.HSQLDBTableUpdater";
	
	/**
	 * Each call builds a new factory; the only shared state is the static logger.
	 */
	public static TableUpdaterFactory getInstance() {
		return new TableUpdaterFactory();
	}
	
	@Override
	public ITableUpdater getTableUpdater(Connection connection) throws DatabaseException {
		
		try {
			// A SQLException from getMetaData is caught by the outer handler and reported as
			// FailedToConnect.
			String databaseType = QueryTranslatorFactory.getDatabaseType(connection.getMetaData());
			
			try {
				// Matching is exact and case-sensitive, so a type such as "MSSQL2016" reaches none
				// of these branches and is reported as unsupported.
				if (databaseType.equals("MSSQL") ||
						  databaseType.equals("MSSQL2005") ||
						  databaseType.equals("MSSQL2008") ||
              databaseType.equals("MSSQL2012")) {
					return (ITableUpdater) ClassFactory.createInstance(SQL_SERVER_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.equals("ORACLE")) {
					return (ITableUpdater) ClassFactory.createInstance(ORACLE_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.equals("MYSQL") || databaseType.equals("MYSQL5.6+") || databaseType.equals("MYSQL8+")) {
					return (ITableUpdater) ClassFactory.createInstance(MYSQL_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.startsWith("DB2")) {
					return (ITableUpdater) ClassFactory.createInstance(DB2_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.startsWith("DB2_AS400")) {
					return (ITableUpdater) ClassFactory.createInstance(AS400_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.equals("DERBY")) {
					return (ITableUpdater) ClassFactory.createInstance(DERBY_TABLE_UPDATER_CLASSNAME);
				}
				else if (databaseType.equals("HSQLDB")) {
					return (ITableUpdater) ClassFactory.createInstance(HSQLDB_TABLE_UPDATER_CLASSNAME);
				}
			} catch (InstantiationException e) {
				// After logging, each of these handlers falls out of the inner try to the
				// unsupported-database throw below, so the caller sees "Unsupported Database" and
				// not the reflection error.
				logger.log(Logger.LOG_ERROR, "Failed to instantiate ITableUpdater instance: " + e.getMessage(), e);
			} catch (IllegalAccessException e) {
				logger.log(Logger.LOG_ERROR, "Illegal access instantiating ITableUpdater instance: " + e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				logger.log(Logger.LOG_ERROR, "ITableUpdater class not found: " + e.getMessage(), e);
			}
			
			// Anything else is not supported
			throw new DatabaseException("Unsupported Database", "Unsupported database " + databaseType);
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to retrieve database meta data: "+e.getMessage());
			// The original SQLException is kept as the cause.
			throw new DatabaseException("FailedToConnect", "Failed to connect to retrieve database metadata", e);
		}
			
	}
}
