/*
 * Creates an in-memory JNDI context and binds pooled or simple DataSources into it by name. init
 * points the context at the in-memory factory and also stores that factory name in the core
 * configs, where shutdown reads its factory from. When populating, init builds and binds each
 * configured datasource after waiting for it to accept a connection, or binds a fixed set of
 * default datasources when none are configured. The static initialized flag and the jndiNames list
 * link init to shutdown, which walks the recorded names to close DBCP pools and unbind them.
 */
package com.lorvemex.core.jndi;

import com.lorvemex.core.config.DatasourceDef;
import com.lorvemex.core.config.IDatasourceDef;
import com.lorvemex.core.database.DataSourceChecker;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUnavailableException;
import com.lorvemex.core.datasource.DefaultDataSource;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class InMemoryJNDIInitialiser {

    private static final Logger LOGGER = Logger.getLogger(InMemoryJNDIInitialiser.class);

    /**
     * Datasource property keys whose presence decides whether setupPoolingDataSource applies its
     * own default for that pool setting.
     */
    private static final String DBCP_MAX_ACTIVE = "dbcp.maxActive";
    private static final String DBCP_MAX_IDLE = "dbcp.maxIdle";
    private static final String DBCP_MIN_IDLE = "dbcp.minIdle";
    private static final String DBCP_MAX_WAIT = "dbcp.maxWait";
    private static final String DBCP_TIME_BETWEEN_EVICTIION_RUNS_MILLIS = "dbcp.timeBetweenEvitionRunsMillis";
    private static final String DBCP_MIN_EVICTABLE_IDLE_TIME_MILLIS = "dbcp.minEvictableIdleTimeMillis";
    private static final String DBCP_POOL_PREPARED_STATEMENTS = "dbcp.poolPreparedStatements";
    private static final String DBCP_MAX_OPEN_PREPARED_STATEMENTS = "dbcp.initialSize";

    /**
     * Sentinels for the startup wait: 0 waits without limit, -1 skips the wait, and 300000 ms is
     * used when Common.DatabaseStartupWaitPeriodMs is not configured.
     */
    private static final int DATABASE_STARTUP_WAIT_PERIOD_UNLIMITED = 0;
    private static final int DATABASE_STARTUP_WAIT_PERIOD_DISABLED = -1;
    private static final int DEFAULT_DATABASE_STARTUP_WAIT_PERIOD_MS = 300000;

    /**
     * Set at the end of init and cleared at the end of shutdown; waitForConnection checks it, so a
     * repeated init after a completed one skips the connection waits.
     */
    private static boolean initialized = false;
    /**
     * Every name init binds, in binding order; shutdown looks each one up to close and unbind it.
     */
    private static List<String> jndiNames = new ArrayList<String>();

    private InMemoryJNDIInitialiser()
    {
        // prevent instantiation
    }

    /**
     * Same as init(true).
     */
    public static void init() throws NamingException 
    {
        init(true);
    }

    public static void init(boolean populate) throws NamingException 
    {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.lorvemex.core.jndi.InMemoryInitialContextFactory");

        // Explicitly set DBJNDIInitialContextFactory property
        PropertyRegistry.getCoreConfigs().setProperty(
                    "Common.DBJNDIInitialContextFactory",
                    "com.lorvemex.core.jndi.InMemoryInitialContextFactory");        

        // Built from env, so it uses the in-memory factory regardless of what the core configs
        // held before.
        Context ctx = new InitialContext(env);

        if (populate)
        {
            // Becomes true once any configured datasource is bound; staying false means the
            // configured list was empty, which triggers the default bindings.
            boolean setupFromConfigs = false;

            // Read once and shared by every configured datasource.
            int databaseStartupWaitPeriodMs = PropertyRegistry.getCoreConfigs().
              getIntProperty("Common.DatabaseStartupWaitPeriodMs",
                DEFAULT_DATABASE_STARTUP_WAIT_PERIOD_MS);

            for (IDatasourceDef datasourceDef : PropertyRegistry.getCoreConfigs().getDatasources())
            {
                // Built, then waited on, then bound: if the wait throws
                // DatabaseUnavailableException, init stops, this name stays unbound, initialized
                // stays false, and earlier datasources remain bound and recorded.
                DataSource source = setupPoolingDataSource(datasourceDef);
                waitForConnection(datasourceDef, source, databaseStartupWaitPeriodMs);
                ctx.bind(datasourceDef.getName(), source);
                jndiNames.add(datasourceDef.getName());
                setupFromConfigs = true;
            }

            // The fallback binds nine names, six from DefaultDataSource plus BACK_OFFICE, DEVDB
            // and P6SPY, none of them waited on.
            if (!setupFromConfigs)
            {
                String jndiName = DefaultDataSource.MSSQL.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.MSSQL.getDataSourceDef()));
                jndiNames.add(jndiName);

                jndiName = DefaultDataSource.MSSQL2005.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.MSSQL2005.getDataSourceDef()));
                jndiNames.add(jndiName);

                jndiName = DefaultDataSource.ORACLE.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.ORACLE.getDataSourceDef()));
                jndiNames.add(jndiName);

                jndiName = DefaultDataSource.MYSQL.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.MYSQL.getDataSourceDef()));
                jndiNames.add(jndiName);

                jndiName = DefaultDataSource.DB2.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.DB2.getDataSourceDef()));
                jndiNames.add(jndiName);

                jndiName = DefaultDataSource.DERBY.getDataSourceName();
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.DERBY.getDataSourceDef()));
                jndiNames.add(jndiName);

                DataSource source;

                // Built through the four-string overload with a fixed driver, URL and credentials.
                source = setupPoolingDataSource("org.apache.derby.jdbc.ClientDriver",
                        "jdbc:derby://backoffice.example:1527/lorvemex", "admin", "admin");
                jndiName = "java:comp/env/BACK_OFFICE";
                ctx.bind(jndiName, source);
                jndiNames.add(jndiName);

                source = setupPoolingDataSource("com.microsoft.jdbc.sqlserver.SQLServerDriver",
                        "jdbc:microsoft:sqlserver://localhost:1433;SelectMethod=cursor;DatabaseName=DEVDB", "sa", "");
                jndiName = "java:comp/env/DEVDB";
                ctx.bind(jndiName, source);
                jndiNames.add(jndiName);

                jndiName = "java:comp/env/P6SPY";
                ctx.bind(jndiName, setupPoolingDataSource(DefaultDataSource.DERBY.getP6SpyDataSourceDef()));
                jndiNames.add(jndiName);
            }
        }

        // Set whether or not populate was requested, so an unpopulated init still counts as
        // initialised.
        initialized = true;
    }

    /**
     * The URL goes into the definition's server name, which setupPoolingDataSource uses as the
     * connection URL.
     */
    static DataSource setupPoolingDataSource(String driverClassName, String url, String uid, String pwd)
    {
        DatasourceDef def = new DatasourceDef();
        def.setDriverName(driverClassName);
        def.setServerName(url);
        def.setUsername(uid);
        def.setPassword(pwd);
        return setupPoolingDataSource(def);
    }

    private static String safeEvaluate(ApplicationProcessELEvaluator evaluator, String expression)
    {
        try
        {
            // Only text recognised as an EL expression or a system property reference is
            // evaluated; plain values pass through unchanged, and an evaluation failure is logged
            // and the raw text returned so setup continues.
            if (ELUtils.isExpression(expression) || ELUtils.isSystemProperty(expression))
                return (String) evaluator.evaluateVariableOrExpression(expression, String.class.getName());

            return expression;
        }
        catch (Exception ex)
        {
            LOGGER.log(Logger.LOG_ERROR, "Failed to evaluate expression in datasource: " + expression, ex);
            return expression;
        }
    }

    static DataSource setupPoolingDataSource(IDatasourceDef def)
    {
        // Allow expressions in the values of the data source attributes
        ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();

        // One evaluator serves all four connection fields and every dbcp property value.
        String driverName = safeEvaluate(evaluator, def.getDriverName());
        String url = safeEvaluate(evaluator, def.getServerName());
        String username = safeEvaluate(evaluator, def.getUsername());
        String password = safeEvaluate(evaluator, def.getPassword());

        // Chooses between a DBCP BasicDataSource and a SimpleDataSource, which gets only the four
        // connection fields and ignores the definition's properties.
        if (PropertyRegistry.getUseContainerConnectionPool())
        {
            BasicDataSource source = new BasicDataSource();
            source.setDriverClassName(driverName);
            source.setUrl(url);
            source.setUsername(username);
            source.setPassword(password);

            for (Map.Entry<String,String> entry : def.getProperties().entrySet())
            {
                if (entry.getKey().startsWith("dbcp."))
                {
                    // Strips the prefix to get the bean property name, e.g. "dbcp.maxWait" becomes
                    // "maxWait".
                    String propertyName = entry.getKey().substring("dbcp.".length());
                    String value = safeEvaluate(evaluator, entry.getValue());
                    
                    Class propertyType = PropertyAccessFunctions.getPropertyType(source, propertyName);

                    // The value is parsed to match the setter's type: a "maxWait" of "5000" with a
                    // long setter becomes 5000L. isAssignableFrom matches only the primitive types
                    // here, so wrapper-typed properties get the string, and a non-numeric value
                    // for an int or long property throws NumberFormatException out of setup.
                    if (propertyType.isAssignableFrom(int.class))
                        PropertyAccessFunctions.invokeSetter(source, propertyName, Integer.parseInt(value));
                    else if (propertyType.isAssignableFrom(long.class))
                        PropertyAccessFunctions.invokeSetter(source, propertyName, Long.parseLong(value));
                    else if (propertyType.isAssignableFrom(boolean.class))
                        PropertyAccessFunctions.invokeSetter(source, propertyName, Boolean.parseBoolean(value));
                    else
                        PropertyAccessFunctions.invokeSetter(source, propertyName, value);
                }
            }

            // Set default values for pool properties not configured explicitly
            if (!def.getProperties().containsKey(DBCP_POOL_PREPARED_STATEMENTS))
            {
                source.setPoolPreparedStatements(false);
            }
            if (!def.getProperties().containsKey(DBCP_MAX_ACTIVE))
            {
                source.setMaxActive(50);
            }
            if (!def.getProperties().containsKey(DBCP_MAX_IDLE))
            {
                source.setMaxIdle(10);
            }
            if (!def.getProperties().containsKey(DBCP_MAX_OPEN_PREPARED_STATEMENTS))
            {
                source.setMaxOpenPreparedStatements(200);
            }
            if (!def.getProperties().containsKey(DBCP_MIN_IDLE))
            {
                source.setMinIdle(1);
            }
            if (!def.getProperties().containsKey(DBCP_MIN_EVICTABLE_IDLE_TIME_MILLIS))
            {
                source.setMinEvictableIdleTimeMillis(30000L);
            }
            if (!def.getProperties().containsKey(DBCP_TIME_BETWEEN_EVICTIION_RUNS_MILLIS))
            {
                source.setTimeBetweenEvictionRunsMillis(30000L);
            }
            if (!def.getProperties().containsKey(DBCP_MAX_WAIT))
            {
                source.setMaxWait(1000L);
            }
            
            return source;
        }
        else
        {
            // Fall back to the Simple source
            SimpleDataSource source = new SimpleDataSource();
            source.driverName = driverName;
            source.serverName = url;
            source.UID = username;
            source.PWD = password;
            return source;
        }
    }

    public static boolean notInitialized()
    {
        return !initialized;
    }

    /**
     * Closes and unbinds every name recorded by init, using the factory stored in the core
     * configs, or the plain InitialContext default when that setting is empty.
     */
    public static void shutdown() throws NamingException
    {
        Hashtable<String, String> env = new Hashtable<String, String>();
        String initialContextFactory = PropertyRegistry.getCoreConfigs().getDBJNDIInitialContextFactory();
        if (StringUtils.notEmpty(initialContextFactory))
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);

        InitialContext ic = new InitialContext(env);

        for (String name : jndiNames)
        {
            // A name that no longer resolves makes lookup throw NamingException, which stops the
            // loop and leaves initialized unchanged.
            DataSource source = (DataSource)ic.lookup(name);

            // Only DBCP pools hold connections to close; other sources are just unbound. A close
            // failure is printed and the name is still unbound.
            if (source instanceof BasicDataSource)
            {
                System.out.println("Num Active:" + ((BasicDataSource)source).getNumActive());
                System.out.println("Num Idle:" + ((BasicDataSource)source).getNumIdle());
                try
                {
                    ((BasicDataSource)source).close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }

            ic.unbind(name);
        }

        initialized = false;
    }

    /**
     * Wait to get a connection from a pooling dataSource.
     *
     * @param sourceDef  the DatasourceDef
     *
     * @param source     the Datasource
     *
     * @param timeoutMs  the time to wait for a connection in millisecs.
     *                   This is the property "Common.DatabaseStartupWaitPeriodMs" from configuration file.
     *                   If timeoutMs = 0, wait forever for a connection.
     *                   If timeoutMs = -1, don't wait for a connection (i.e. disable functionality).
     *
     * @throws DatabaseUnavailableException  if no connection could be obtained.
     */

    private static void waitForConnection(IDatasourceDef sourceDef, DataSource source, int timeoutMs)
    {
        // The guards run in order (incomplete definition, wait disabled, already initialised), and
        // each returns without checking the connection.
        if (null == source || null == sourceDef || StringUtils.isEmpty(sourceDef.getServerName()))
        {
            // Not enough info
            LOGGER.log(Logger.LOG_DEBUG, "Not waiting for connection as datasource not fully defined");
            return;
        }

        if (timeoutMs == DATABASE_STARTUP_WAIT_PERIOD_DISABLED)
        {
            // Not required
            LOGGER.log(Logger.LOG_DEBUG, "Not waiting for connection as functionality is disabled");
            return;
        }

        // During the first init this is still false because init sets it only at the end, so this
        // guard skips the wait only on a later init call.
        if (initialized)
        {
            // Already done this.
            LOGGER.log(Logger.LOG_DEBUG, "Not waiting for connection as already initialised");
            return;
        }

        boolean connected = false;
        ExecutorService exec = Executors.newSingleThreadExecutor();
        // The check runs on its own single-thread executor so this thread can bound the wait with
        // a timed get; the checker also receives timeoutMs.
        Future<Boolean> future = exec.submit(new DataSourceChecker(sourceDef.getName(), source, timeoutMs));
        
        try
        {
          if (timeoutMs == DATABASE_STARTUP_WAIT_PERIOD_UNLIMITED)
          {
              // With 0 the get blocks until the checker finishes, however long that takes.
              connected = future.get();
          }
          else
          {
              // With the default, this waits up to 300000 ms; a timeout, interruption or checker
              // failure lands in the catch and leaves connected false.
              connected = future.get(timeoutMs, TimeUnit.MILLISECONDS);
          }
        }
        catch(InterruptedException | ExecutionException | TimeoutException e)
        {
            // Interrupted or failed to connected before timeout
            LOGGER.log(Logger.LOG_DEBUG, "Connection check interrupted, failed or timed out", e);
        }
        finally
        {
          // cancel(true) interrupts a checker still running after a timeout, and shutdown lets the
          // executor's thread end once the task stops.
          if (!future.isDone()) future.cancel(true);
          exec.shutdown();
        }
        
        // Reached both when the checker returned false and when the wait ended in an exception; a
        // 300000 ms wait that fails reports "timeout after 300000ms".
        if (!connected)
        {
            if (timeoutMs == DATABASE_STARTUP_WAIT_PERIOD_UNLIMITED)
                throw new DatabaseUnavailableException(new DatabaseException("FailedToGetConnection", 
                  String.format("Failed to get connection.")));
            else  
                throw new DatabaseUnavailableException(new DatabaseException("FailedToGetConnection",
                  String.format("Failed to get connection; timeout after %sms.", timeoutMs)));
        }
    }
}
