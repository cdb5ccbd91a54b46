package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This factory creates an {@link IQueryTranslator} depending on the database being used. This makes use of {@link
 * ClassFactory} to create the translator from the class name mapped to the database type.
 */
public class QueryTranslatorFactory implements IQueryTranslatorFactory {
    private static Logger logger = Logger.getLogger(QueryTranslatorFactory.class.getName());

    public static final String SQL_SERVER_NAME = "Microsoft SQL Server";
    public static final String ORACLE_NAME = "Oracle";
    public static final String MY_SQL_NAME = "MySQL";
    public static final String IBM_DB2_NAME_PREFIX = "DB2/";
    public static final String IBM_DB2_AS400_NAME_PREFIX = "DB2 UDB for AS/400";
    public static final String APACHE_DERBY_NAME = "Apache Derby";
    /**
     * Holds the same text as APACHE_DERBY_NAME, so the Derby branch in getDatabaseType matches a
     * product name of exactly "Apache Derby".
     */
    public static final String IBM_CLOUDSCAPE_NAME = "Apache Derby";
    public static final String HSQLDB_NAME = "HSQL Database Engine";

    public static final String UNKNOWN_DATABASE = "UNKNOWN";
    public static final String SQL_SERVER_DATABASE = "MSSQL";
    public static final String SQL_SERVER_2005_DATABASE = "MSSQL2005";
    public static final String SQL_SERVER_2008_DATABASE = "MSSQL2008";
    public static final String SQL_SERVER_2012_DATABASE = "MSSQL2012";

    public static final String ORACLE_DATABASE = "ORACLE";
    public static final String MYSQL_DATABASE = "MYSQL";
    public static final String MYSQL_56PLUS_DATABASE = "MYSQL5.6+";
    public static final String MYSQL_8PLUS_DATABASE = "MYSQL8+";
    public static final String DB2_DATABASE = "DB2";
    public static final String DB2_AS400_DATABASE = "DB2_AS400";
    public static final String DERBY_DATABASE = "DERBY";
    public static final String HSQLDB_DATABASE = "HSQLDB";

    private static final String SQL_SERVER_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.SQLServerQueryTranslator";
    private static final String SQL_SERVER_2005_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.SQLServer2005QueryTranslator";
    private static final String SQL_SERVER_2008_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.SQLServer2008QueryTranslator";
    private static final String SQL_SERVER_2012_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.SQLServer2012QueryTranslator";
    private static final String ORACLE_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.OracleQueryTranslator";
    private static final String MYSQL_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.MySQLQueryTranslator";
    private static final String MYSQL56PLUS_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.MySQL56PlusQueryTranslator";
    private static final String MYSQL8PLUS_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.MySQL8PlusQueryTranslator";
    private static final String DB2_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.DB2QueryTranslator";
    private static final String AS400_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.AS400QueryTranslator";
    private static final String DERBY_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.DerbyQueryTranslator";
    private static final String HSQLDB_QUERY_TRANSLATOR_CLASSNAME =
            "com.lorvemex.core.database.queryTranslators.HSQLDBQueryTranslator";

    /**
     * Maps database identifier keys to the class to instantiate an IQueryTranslator of the identified type.
     *
     * @see #getQueryTranslatorMap
     */
    private static final Map<String, String> QUERY_TRANSLATOR_MAP =
            new HashMap<>();

    /**
     * Caches the translator class per database type so later calls skip the class-name lookup. It
     * is static and shared by every factory instance, and it is filled only by
     * getQueryTranslator(Connection).
     */
    private static final Map<String, Class<?>> QUERY_TRANSLATOR_CLASS_MAP =
            new HashMap<>();

    // Initialise the map
    static {
        // Keys must equal the identifiers returned by getDatabaseType, or the detected type has no
        // class to create.
        QUERY_TRANSLATOR_MAP.put(SQL_SERVER_DATABASE, SQL_SERVER_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(SQL_SERVER_2005_DATABASE, SQL_SERVER_2005_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(SQL_SERVER_2008_DATABASE, SQL_SERVER_2008_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(SQL_SERVER_2012_DATABASE, SQL_SERVER_2012_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(ORACLE_DATABASE, ORACLE_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(MYSQL_DATABASE, MYSQL_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(MYSQL_56PLUS_DATABASE, MYSQL56PLUS_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(MYSQL_8PLUS_DATABASE, MYSQL8PLUS_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(DB2_DATABASE, DB2_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(DB2_AS400_DATABASE, AS400_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(DERBY_DATABASE, DERBY_QUERY_TRANSLATOR_CLASSNAME);
        QUERY_TRANSLATOR_MAP.put(HSQLDB_DATABASE, HSQLDB_QUERY_TRANSLATOR_CLASSNAME);
    }

    /**
     * Creates a new instance of an IQueryTranslatorFactory.
     *
     * @return A new instance of an IQueryTranslatorFactory.
     */
    public static QueryTranslatorFactory getInstance() {
        // Each call returns a new factory, but the name map and class cache are static, so all
        // instances share them.
        return new QueryTranslatorFactory();
    }

    /**
     * Creates a IQueryTranslator for the database type that the given connection is connected to.
     *
     * @param connection Database connection which will be used to query the database to determine its type.
     *
     * @return An IQueryTranslator for the database type that the given connection is connected to.
     *
     * @throws DatabaseException If an error occurred retrieving database type. e.g. The connection is closed.
     */
    @Override
    public IQueryTranslator getQueryTranslator(Connection connection) throws DatabaseException {
        try {
            String databaseType = getDatabaseType(connection.getMetaData());

            Class<?> queryTranslatorClass = null;
            // On a hit, the cached class is instantiated directly. On a miss, the class is null
            // and the name map is used instead.
            if (QUERY_TRANSLATOR_CLASS_MAP.containsKey(databaseType)) {
                queryTranslatorClass = QUERY_TRANSLATOR_CLASS_MAP.get(databaseType);
            }

            IQueryTranslator translator = getQueryTranslator(databaseType, queryTranslatorClass);

            // Only the first successful creation for a type records its class. A failed creation
            // throws before this, so nothing is cached for it.
            if (queryTranslatorClass == null) {
                QUERY_TRANSLATOR_CLASS_MAP.put(databaseType, translator.getClass());
            }

            // Every translator is initialised on every call, including cached ones, and metadata
            // is fetched again from the connection.
            translator.initialise(databaseType, connection.getMetaData());
            return translator;
        } catch (SQLException e) {
            // The failure is logged before being wrapped, so the cause appears in the log even if
            // the caller discards the exception.
            logger.log(Logger.LOG_ERROR, "Failed to retrieve database meta data: " + e.getMessage(), e);
            throw new DatabaseException("FailedToConnect", "Failed to connect to retrieve database metadata", e);
        }
    }

    /**
     * Creates an instance of the IQueryTranslator for the specified database type. This calls getQueryTranslator(
     * databaseIdentifier, null ).
     *
     * @param databaseIdentifier The identifier indicating database for which to create an IQueryTranslator.
     *
     * @return An IQueryTranslator for the specified database type.
     *
     * @throws DatabaseException if the database type is not supported.
     */
    public IQueryTranslator getQueryTranslator(String databaseIdentifier) throws DatabaseException {
        // Passing a null class forces lookup through the name map and skips the class cache.
        return getQueryTranslator(databaseIdentifier, null);
    }

    /**
     * Creates an instance of the IQueryTranslator for the database type identifier.
     *
     * @param databaseIdentifier The identifier indicating database for which to create an IQueryTranslator.
     * @param queryTranslatorClass The class from which to create an instance of an IQueryTranslator,
     *     <null> if not known. This should be provided to speed up getting the query translator.
     *
     * @return An IQueryTranslator for the specified database type.
     *
     * @throws DatabaseException if the database type is not supported.
     */
    public IQueryTranslator getQueryTranslator(String databaseIdentifier, Class<?> queryTranslatorClass)
            throws DatabaseException {
        try {
            // A supplied class takes priority over the identifier, so the name map is never
            // consulted in that case.
            if (queryTranslatorClass != null) {
                return (IQueryTranslator) ClassFactory.createInstance(queryTranslatorClass);
            } else if ((databaseIdentifier != null)
                    && getQueryTranslatorMap().containsKey(databaseIdentifier)) {
                return (IQueryTranslator) ClassFactory.createInstance(
                        getQueryTranslatorMap().get(databaseIdentifier));
            }
        } catch (InstantiationException e) {
            logger.log(Logger.LOG_ERROR, "Could not instantiate query translator class.", e);
        } catch (IllegalAccessException e) {
            logger.log(Logger.LOG_ERROR, "Illegal access exception instantiating query translator class.", e);
        } catch (ClassNotFoundException e) {
            logger.log(Logger.LOG_ERROR, "Query translator class not found.", e);
        } catch (ClassCastException e) {
            throw new DatabaseException(
                    "Unsupported Database",
                    "Invalid query translator class.",
                    e);
        }

        // Reached for a null identifier, an identifier with no map entry, or a creation error that
        // was logged above.
        throw new DatabaseException("Unsupported Database", "Unsupported database " + databaseIdentifier);
    }

    /**
     * Gets the database identifier in String form based on the database product name and version.
     *
     * @param databaseMetaData the DatabaseMetaData instance from which to get the database identifier.
     *
     * @return the database identifier based on the detected database, e.g. <code>MSSQL2005</code>.
     *
     * @throws DatabaseException if the database is not supported or there is a problem getting the database
     *     product name or version.
     */
    public static String getDatabaseType(DatabaseMetaData databaseMetaData)
            throws DatabaseException {
        try {
            // Get the database product name
            String productName = databaseMetaData.getDatabaseProductName();
            // Both values are logged before matching, which helps when a product name falls
            // through to the unsupported branch.
            String version = databaseMetaData.getDatabaseProductVersion();

            logger.log(Logger.LOG_DEBUG, "Using Database Product Name: " + productName);
            logger.log(Logger.LOG_DEBUG, "Using Database Version: " + version);

            // Product names are compared exactly, case included. Only the two DB2 names are
            // matched by prefix.
            if (productName.equals(SQL_SERVER_NAME)) {
                final int majorVersion;
                String driverName = databaseMetaData.getDriverName();
                // With this driver the major version is parsed from the product version text. For
                // example, "10.50.1600" gives 10 and so MSSQL2008. The text must contain a '.';
                // otherwise substring throws.
                if (null != driverName && driverName.equals("SQLServer")) {
                    // Take the major version from the part of the version string before the first '.'
                    String majorVersionStr = version.substring(0, version.indexOf('.')).trim();
                    majorVersion = Integer.parseInt(majorVersionStr);
                }
                else {
                    majorVersion = databaseMetaData.getDatabaseMajorVersion();
                }

                // Major 11 and above map to MSSQL2012, 10 to MSSQL2008 and 9 to MSSQL2005.
                // Anything lower maps to MSSQL.
                if (majorVersion >= 11) {
                    return SQL_SERVER_2012_DATABASE;
                } else if (majorVersion >= 10) {
                    return SQL_SERVER_2008_DATABASE;
                } else if (majorVersion == 9) {
                    return SQL_SERVER_2005_DATABASE;
                } else {
                    return SQL_SERVER_DATABASE;
                }
            } else if (productName.equals(ORACLE_NAME)) {
                return ORACLE_DATABASE;
            } else if (productName.equals(MY_SQL_NAME)) {
                int majorVersion = databaseMetaData.getDatabaseMajorVersion();
                int minorVersion = databaseMetaData.getDatabaseMinorVersion();
                // 8 is checked first so that 8.x does not fall into the 5.6+ group.
                if (majorVersion >= 8) {
                    return MYSQL_8PLUS_DATABASE;
                }
                // For example, 5.6, 5.7 and 6.x give MYSQL5.6+, while 5.5 gives MYSQL.
                if ((majorVersion > 5) || (    (majorVersion == 5)
                                            && (minorVersion >= 6))) {
                    return MYSQL_56PLUS_DATABASE;
                }
                return MYSQL_DATABASE;
            } else if (productName.startsWith(IBM_DB2_NAME_PREFIX)) {
                return DB2_DATABASE;
            } else if (productName.startsWith(IBM_DB2_AS400_NAME_PREFIX)) {
                return DB2_AS400_DATABASE;
            } else if (productName.equals(IBM_CLOUDSCAPE_NAME)) {
                return DERBY_DATABASE;
            } else if (productName.equals(HSQLDB_NAME)) {
                return HSQLDB_DATABASE;
            } else {
                // The version is read from the metadata again here rather than reusing the local
                // copy.
                logger.log(
                        Logger.LOG_ERROR,
                        "Unsupported database product or version "
                        + productName
                        + " version "
                        + databaseMetaData.getDatabaseProductVersion());

                throw new DatabaseException(
                    "Unsupported Database",
                    "Unsupported database " + productName + " version " + version);
            }
        } catch (SQLException e) {
            // Any metadata failure, such as a closed connection, is reported as FailedToConnect
            // rather than as an unsupported database.
            throw new DatabaseException("FailedToConnect", "Failed to connect to retrieve database metadata", e);
        }
    }

    /**
     * Returns a map to retrieve a fully-qualified class name for an IQueryTranslator based on the database identifier.
     * <p>
     * The keys of this default implementation are:
     * <ul>
     *   <li><code>MSSQL</code>, <code>MSSQL2005</code>, <code>MSSQL2008</code>,<code>MSSQL2012</code> for SQL Server,</li>
     *   <li><code>ORACLE</code> for Oracle,</li>
     *   <li><code>MYSQL</code> for MySQL</li>
     *   <li><code>MYSQL5.6+</code> for MySQL</li>
     *   <li><code>MYSQL8+</code> for MySQL</li>
     *   <li><code>DB2</code> for IBM DB2</li>
     *   <li><code>DB2_AS400</code> for IBM DB2</li>
     *   <li><code>DERBY</code> for Derby</li>
     *   <li><code>HSQLDB</code> for HSQLDB</li>
     * </ul>
     *
     * @return map of {@link IQueryTranslator} class names.
     */
    public Map<String, String> getQueryTranslatorMap() {
        // This returns the shared static map itself. A change made through it affects every
        // factory instance.
        return QUERY_TRANSLATOR_MAP;
    }

}
