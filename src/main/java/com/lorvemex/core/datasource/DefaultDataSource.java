package com.lorvemex.core.datasource;

import com.lorvemex.core.config.DatasourceDef;
import com.lorvemex.core.config.IDatasourceDef;

/**
 * An enum of the default data sources supported by Lorvemex
 * and details of how to connect to them.
 */
public enum DefaultDataSource {
	/**
	 * Each constant holds the JNDI name, JDBC driver class, connection URL, user name and
	 * password, in that constructor order.
	 */
	DB2		("java:comp/env/DB2",		
			 "com.ibm.db2.jcc.DB2Driver",
			 "jdbc:db2://127.0.0.1:50000/lorvemex",
			 "db2admin",
			 "db2admin"),		
						
	DERBY	("java:comp/env/DERBY",		
			 "org.apache.derby.jdbc.ClientDriver",
			 "jdbc:derby://localhost:1527/lorvemex",
			 "admin",
			 "admin"),		
		
	/**
	 * This URL points at an in-memory database, so its contents last only as long as the JVM.
	 */
	HSQL	("java:comp/env/HSQL",		
			 "org.hsqldb.jdbc.JDBCDriver",
			 "jdbc:hsqldb:mem:lorvemex_mem_test;sql.syntax_mys=true",
			 "SA",
			 "db2admin"),
		
	/**
	 * MSSQL and MSSQL2005 share the driver class but use different URL prefixes.
	 */
	MSSQL	("java:comp/env/MSSQL",
			 "com.microsoft.jdbc.sqlserver.SQLServerDriver",
			 "jdbc:microsoft:sqlserver://localhost:1433;SelectMethod=cursor;DatabaseName=lorvemex",
			 "sa",
			 ""),			
				 
	MSSQL2005	("java:comp/env/MSSQL2005",
				 "com.microsoft.jdbc.sqlserver.SQLServerDriver",
				 "jdbc:sqlserver://localhost:1433;SelectMethod=cursor;DatabaseName=lorvemex",
				 "sa",
				 ""),		

	MYSQL	("java:comp/env/MYSQL",
			 "com.mysql.jdbc.Driver",
			 "jdbc:mysql://localhost:3306/lorvemex",
			 "root",
			 ""),
	
	ORACLE	("java:comp/env/ORACLE",	
			 "oracle.jdbc.OracleDriver",
			 "jdbc:oracle:thin:@127.0.0.1:1521:XE",
			 "system",
			 "manager");
			
	/**
	 * Construct a new Data Source instance
	 * 
	 * @param dsName
	 *          the JNDI name for the Data Source.
	 * @param driverName
	 *          the JDBC driver name for the data source.
	 * @param servName
	 *          the database server name (URL). The URL has
	 *          to be specific enough for the JDBC driver
	 *          to connect to the database.
	 * @param userName
	 *          the user name to be used when connecting to
	 *          the database.
	 * @param pass
	 *          the password to be used when connecting to
	 *          the database.
	 */
	private DefaultDataSource(String dsName, 
							  String driverName, 
							  String servName,
							  String userName,
							  String pass) {
		name	   = dsName;
		this.driverName = driverName;
		serverName = servName;
		username   = userName;
		password   = pass;
	}
	
	/** P6Spy pseudo data source name */
	public static final String P6SPY_DATASOURCE_NAME = "java:comp/env/P6SPY";

	/** The data source name */
	final private String name;
	
	/** The data source driver name */
	final private String driverName;

	/** The data source server name */
	final private String serverName;

	/** The data source user name */
	final private String username;

	/** The data source password */
	final private String password;
	
	
	
	/**
	 * Get the data source name.
	 * 
	 * @return	the data source name.
	 */
	public String getDataSourceName() {
		return name;
	}	
	
	/**
	 * Get a new data source definition.
	 * 
	 * @return	the data source definition.
	 */
	public IDatasourceDef getDataSourceDef() {
		// A new definition is built on every call, so callers may change it without affecting the
		// enum.
		DatasourceDef datasourceDef = new DatasourceDef();
		datasourceDef.setName(name);
		datasourceDef.setDriverName(driverName);
		datasourceDef.setServerName(serverName);
		datasourceDef.setUsername(username);
		datasourceDef.setPassword(password);
		
		return datasourceDef;
	}	
	
	/**
	 * Get a new P6Spy data source definition.
	 * 
	 * @return	the data source definition.
	 */
	public IDatasourceDef getP6SpyDataSourceDef() {
		// Keeps this source's URL and credentials but swaps in the P6Spy driver and the P6Spy JNDI
		// name, so the driver wraps the same database.
		DatasourceDef datasourceDef = new DatasourceDef();
		datasourceDef.setName(P6SPY_DATASOURCE_NAME);
		datasourceDef.setDriverName("com.p6spy.engine.spy.P6SpyDriver");
		datasourceDef.setServerName(serverName);
		datasourceDef.setUsername(username);
		datasourceDef.setPassword(password);
		
		return datasourceDef;
	}	
}
