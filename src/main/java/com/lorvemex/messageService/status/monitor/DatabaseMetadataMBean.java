package com.lorvemex.messageService.status.monitor;

import com.lorvemex.core.database.CrossSourceDataAccessSession;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.utilities.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

public class DatabaseMetadataMBean implements DatabaseMetadataMBeanMBean {

    private String datasource;
    private static Logger logger = Logger.getLogger(DatabaseMetadataMBeanMBean.class.getName());

    public DatabaseMetadataMBean() {
    }

    public DatabaseMetadataMBean(String datasource) {
        this.datasource = datasource;
    }

    /**
     * Get a result set based on the queryName passed
     * 
     * @param connection
     * @param queryName
     * @return
     * @throws DatabaseException
     */
    private ResultSet getResultSet(IDBConnection connection, String queryName) throws DatabaseException {
        ResultSet rs = null;

        try {
            // get database agnostic queries from the query translator
            IQueryTranslator translator = connection.getQueryTranslator();

            String sql = "";
            // A query name that matches no case leaves sql as the empty string, which is then
            // still prepared and executed.
            switch (queryName) {
                case "databaseSize":
                    sql = translator.getDatabaseSize();
                    break;
                case "fragmentationRatio":
                    sql = translator.getFragmentationRatio();
                    break;
                case "tableSize":
                    sql = translator.getTableSize();
                    break;
                case "largestTables":
                    sql = translator.getLargestTables();
                    break;
            }

            // The statement is not closed here. Callers close only the result set it returns.
            PreparedStatement stmt = connection.prepareStatement(sql, false);
            rs = stmt.executeQuery();
        } catch (SQLException e) {
            logger.log(Logger.LOG_ERROR, "Failed to get " + queryName + " in Database Metadata MBean for " + datasource, e);
            // A null result set tells closeAll to roll back instead of commit, and the callers
            // then fall back to 0, an empty collection or null.
            return null;
        }

        return rs;
    }

    /**
     * Gets the session and initialises a Cross Source Data Access Session to be
     * used for running queries against the datasource passed in. This method
     * also returns the struct used to encapsulate the session and cross source
     * session, this should be closed with closeAll(resultSet, sessionStruct,
     * transaction) after use.
     *
     * @return CrossSessionStruct containing the session and cross source
     * session
     * @throws NamingException
     * @throws DatabaseException
     */
    private CrossSessionStruct getSession() throws NamingException, DatabaseException {
        IDataAccessSession session = null;
        CrossSourceDataAccessSession crossSourceSession = null;
        boolean crossSession = false;

        // With no datasource the default session from DataAccessContext is used and no cross
        // source session is created, so closeAll has nothing extra to close.
        if (datasource != null) {
            // use a cross source session instead to get the session of the datasource passed in.
            crossSourceSession = new CrossSourceDataAccessSession();
            session = crossSourceSession.getDataAccessSession(datasource);
            crossSession = true;
        } else {
            session = DataAccessContext.getSession();
        }

        return new CrossSessionStruct(session, crossSourceSession, crossSession);
    }

    /**
     * Safely closes a result set, transaction and cross source session. Commits
     * the transaction if a result set exists, rolls back otherwise.
     * 
     * @param rs
     * @param sessionStruct
     * @param transaction
     */
    private void closeAll(ResultSet rs, CrossSessionStruct sessionStruct, IDataAccessTransaction transaction) {
        // The commit or rollback choice depends only on whether a result set was obtained, not on
        // whether reading it succeeded. A read that throws SQLException after the query ran still
        // commits.
        DatabaseUtils.safeCloseResultSet(rs);

        if (rs != null) {
            DatabaseUtils.safeCommit(transaction);
        } else {
            DatabaseUtils.safeRollback(transaction);
        }

        // close cross source session if currently in use
        if (sessionStruct.isCrossSession()) {
            DatabaseUtils.safeClose(sessionStruct.getCrossSourceSession());
        }
    }

    @Override
    public int getDatabaseSize() throws NamingException, DatabaseException {
        // create a session that is used for running queries against the datasource
        CrossSessionStruct sessionStruct = getSession();
        IDataAccessSession session = sessionStruct.getSession();

        // begin the transaction under the session
        IDataAccessTransaction transaction = session.beginTransaction();
        IDBConnection connection = (IDBConnection) session.getConnection();

        ResultSet rs = getResultSet(connection, "databaseSize");
        try {
            // Only the first row is read. Any further rows are ignored.
            if (rs != null && rs.next()) {
                return rs.getInt("DB_Size_in_MB");
            }
        } catch (SQLException e) {
            logger.log(Logger.LOG_ERROR, "Failed to get database size in Database Metadata MBean for " + datasource, e);
        } finally {
            closeAll(rs, sessionStruct, transaction);
        }

        // Reached when the query failed, returned no rows, or the read threw. All three give 0, so
        // a caller cannot tell them apart from an empty database.
        return 0;
    }

    @Override
    public Map<String, Double> getFragmentationRatio() throws DatabaseException, NamingException {
        // create a session that is used for running queries against the datasource
        CrossSessionStruct sessionStruct = getSession();
        IDataAccessSession session = sessionStruct.getSession();

        // begin the transaction under the session
        IDataAccessTransaction transaction = session.beginTransaction();
        IDBConnection connection = (IDBConnection) session.getConnection();

        Map<String, Double> fragmentRatioMap = new HashMap<String, Double>();

        ResultSet rs = getResultSet(connection, "fragmentationRatio");
        try {
            // The null check sits inside the loop condition, so a failed query returns an empty
            // map rather than null. Null is returned only when reading rows throws.
            while (rs != null && rs.next()) {
                // Rows with the same table name overwrite each other, and the last row read wins.
                fragmentRatioMap.put(rs.getString("Table_Name"), rs.getDouble("Frag_Ratio"));
            }
        } catch (SQLException e) {
            logger.log(Logger.LOG_ERROR, "Failed to get fragmentation ratio", e);
            return null;
        } finally {
            closeAll(rs, sessionStruct, transaction);
        }

        return fragmentRatioMap;
    }

    @Override
    public Map<String, Double> getTableSize() throws NamingException, DatabaseException {
        // create a session that is used for running queries against the datasource
        CrossSessionStruct sessionStruct = getSession();
        IDataAccessSession session = sessionStruct.getSession();

        // begin the transaction under the session
        IDataAccessTransaction transaction = session.beginTransaction();
        IDBConnection connection = (IDBConnection) session.getConnection();

        Map<String, Double> tableSizeMap = new HashMap<String, Double>();
        ResultSet rs = getResultSet(connection, "tableSize");
        try {
            while (rs != null && rs.next()) {
                tableSizeMap.put(rs.getString("Table_Name"), rs.getDouble("Size"));
            }
        } catch (SQLException e) {
            logger.log(Logger.LOG_ERROR, "Failed to get table size", e);
            return null;
        } finally {
            closeAll(rs, sessionStruct, transaction);
        }

        return tableSizeMap;
    }

    @Override
    public List<String> getLargestTables() throws NamingException, DatabaseException {
        // create a session that is used for running queries against the datasource
        CrossSessionStruct sessionStruct = getSession();
        IDataAccessSession session = sessionStruct.getSession();

        // begin the transaction under the session
        IDataAccessTransaction transaction = session.beginTransaction();
        IDBConnection connection = (IDBConnection) session.getConnection();

        List<String> tableList = new ArrayList<String>();
        ResultSet rs = getResultSet(connection, "largestTables");
        try {
            while (rs != null && rs.next()) {
                // Order follows the rows returned by the query, and duplicate names are kept.
                tableList.add(rs.getString("Table_Name"));
            }
        } catch (SQLException e) {
            logger.log(Logger.LOG_ERROR, "Failed to get the largest tables", e);
            // Unlike the two map getters, a read failure here returns an immutable empty list
            // rather than null.
            return Collections.emptyList();
        } finally {
            closeAll(rs, sessionStruct, transaction);
        }

        return tableList;
    }

    /**
     * Private inner class used to encapsulate a session and cross source
     * session.
     */
    private class CrossSessionStruct {

        private IDataAccessSession session;
        private CrossSourceDataAccessSession crossSourceSession;
        private boolean crossSession;

        /**
         * Constructor.
         *
         * @param session
         * @param crossSourceSession
         * @param crossSession
         */
        public CrossSessionStruct(IDataAccessSession session, CrossSourceDataAccessSession crossSourceSession, boolean crossSession) {
            this.session = session;
            this.crossSourceSession = crossSourceSession;
            this.crossSession = crossSession;
        }

        /**
         * Getter for session.
         *
         * @return
         */
        public IDataAccessSession getSession() {
            return session;
        }

        /**
         * Setter for session
         *
         * @param session
         */
        public void setSession(IDataAccessSession session) {
            this.session = session;
        }

        /**
         * Getter for cross source session.
         *
         * @return
         */
        public CrossSourceDataAccessSession getCrossSourceSession() {
            return crossSourceSession;
        }

        /**
         * Setter for cross source session.
         *
         * @param crossSourceSession
         */
        public void setCrossSourceSession(CrossSourceDataAccessSession crossSourceSession) {
            this.crossSourceSession = crossSourceSession;
        }

        /**
         * Getter for the flag determining if a session crosses sources.
         *
         * @return
         */
        public boolean isCrossSession() {
            return crossSession;
        }

        /**
         * Setter for the flag determining if a session crosses sources.
         *
         * @param crossSession
         */
        public void setCrossSession(boolean crossSession) {
            this.crossSession = crossSession;
        }
    }
}
