/*
 * Implements the persistent queue store on a relational database through the query builders of the
 * database layer. Every public operation is a lambda passed to execute, which runs it in one
 * transaction on the session's connection. execute commits on success, rolls back on any failure
 * and turns errors into DatabaseException. getTableName maps each queue name to its table, so
 * every operation on one queue addresses the same table. read selects the oldest rows in identity
 * order and deletes them one by one, returning only the rows this call deleted.
 */
package com.lorvemex.core.queues.persistence;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.CheckTableQuery;
import com.lorvemex.core.database.query.CreateTableQuery;
import com.lorvemex.core.database.query.DropTableQuery;
import com.lorvemex.core.database.query.InsertQuery;
import com.lorvemex.core.database.query.TruncateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.queues.QueueDataElement;
import com.lorvemex.core.utilities.SerializationFunctions;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each persistent queue in a database table of its own (PQ_ and the queue name): an
 * identity column gives the write order and a BLOB column holds the serialized element. Reading
 * deletes the rows read, so an element is only delivered to one reader.
 */
public class PersistentQueueDBServer<K> implements IPersistentQueueServer<K>
{
    /**
     * Identity key column whose ascending values give the order in which elements were written.
     */
    private static final String ID_COLUMN = "Element_Id";
    private static final String DATA_COLUMN = "Data";

    /**
     * Unit of work that execute runs with the session's connection and its query translator;
     * execute turns any checked exception thrown here into a DatabaseException.
     */
    private interface Work<T>
    {
        T run(IDBConnection connection, IQueryTranslator translator) throws SQLException, DatabaseException, IOException, ClassNotFoundException;
    }

    /**
     * The table of the queue; characters other than letters, digits and '_' become '_'.
     */
    protected String getTableName(String queueName)
    {
        // For example, orders.in becomes PQ_orders_in. Because orders-in maps to the same table,
        // names that differ only in such characters share one queue.
        return "PQ_" + queueName.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * Runs the work in a transaction, in the current session or in a session of its own.
     */
    private <T> T execute(String queueName, Work<T> work) throws DatabaseException
    {
        // joins the thread's session, or opens one that it alone closes
        IDataAccessSession session = DataAccessContext.getSession();
        IDataAccessTransaction transaction = null;
        // Set only after the work returns, so any exception, checked or unchecked, leads to
        // rollback instead of commit.
        boolean success = false;
        try {
            transaction = session.beginTransaction();
            IDBConnection connection = (IDBConnection) session.getConnection();
            T result = work.run(connection, connection.getQueryTranslator());
            success = true;
            return result;
        }
        catch (Exception e) {
            // Database errors pass through unchanged; everything else, including runtime
            // exceptions from the work, is wrapped with the queue name.
            if (e instanceof DatabaseException) {
                throw (DatabaseException) e;
            }
            throw new DatabaseException("QueueStoreError", "Persistent queue " + queueName + " failed", e);
        }
        finally {
            if (success) {
                DatabaseUtils.safeCommit(transaction);
            }
            else {
                DatabaseUtils.safeRollback(transaction);
            }
            DatabaseUtils.safeClose(session);
        }
    }

    /**
     * Runs one SQL string and closes the statement even when execution fails.
     */
    private static void executeSQL(IDBConnection connection, String sql) throws SQLException, DatabaseException
    {
        Statement stmt = connection.createStatement();
        try {
            stmt.execute(sql);
        }
        finally {
            DatabaseUtils.safeCloseStatement(stmt);
        }
    }

    public boolean checkQueue(final String queueName) throws DatabaseException
    {
        return execute(queueName, (connection, translator) -> {
            CheckTableQuery query = new CheckTableQuery(translator);
            query.setTableName(getTableName(queueName));
            // The translators' check queries list the table from the catalogue: it exists when a
            // row comes back.
            Statement stmt = null;
            try {
                stmt = connection.createStatement();
                // Only whether a first row exists matters; the result set closes together with its
                // statement.
                return stmt.executeQuery(query.getSQL()).next();
            }
            catch (SQLException e) {
                // the table does not exist
                return false;
            }
            finally {
                DatabaseUtils.safeCloseStatement(stmt);
            }
        });
    }

    public void createQueue(final String queueName) throws DatabaseException
    {
        execute(queueName, (connection, translator) -> {
            CreateTableQuery query = new CreateTableQuery(translator);
            query.setTableName(getTableName(queueName));
            // The key column is the identity column whose values order the queue; the BLOB column
            // holds the serialized element.
            query.addKeyColumn(ID_COLUMN, DataType.LONG, 0, true);
            query.addColumn(DATA_COLUMN, DataType.BLOB, 0, false);
            // The builder may produce several statements for one table, and they all run in the
            // same transaction.
            for (String sql : query.getSQL()) {
                executeSQL(connection, sql);
            }
            return null;
        });
    }

    public void deleteQueue(final String queueName) throws DatabaseException
    {
        execute(queueName, (connection, translator) -> {
            DropTableQuery query = new DropTableQuery(translator);
            query.setTableName(getTableName(queueName));
            executeSQL(connection, query.getSQL());
            return null;
        });
    }

    public void clearQueue(final String queueName) throws DatabaseException
    {
        execute(queueName, (connection, translator) -> {
            TruncateQuery query = new TruncateQuery(translator);
            query.setTableName(getTableName(queueName));
            executeSQL(connection, query.getSQL());
            return null;
        });
    }

    public void write(final String queueName, final QueueDataElement<K> element) throws DatabaseException
    {
        execute(queueName, (connection, translator) -> {
            InsertQuery query = new InsertQuery(translator);
            query.setTableName(getTableName(queueName));
            // The identity column is listed so that the database fills it; only the data column
            // takes a bound value, at index 1.
            query.addIdentityColumn(ID_COLUMN);
            query.addColumn(DATA_COLUMN);
            PreparedStatement stmt = connection.prepareStatement(query.getSQL(), false);
            try {
                // Serialization runs inside the transaction, so an element that cannot be
                // serialized aborts the insert with a DatabaseException.
                translator.bindVariable(stmt, 1, SerializationFunctions.serializeObject(element), DataType.BLOB);
                stmt.executeUpdate();
            }
            finally {
                DatabaseUtils.safeCloseStatement(stmt);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public List<QueueDataElement<K>> read(final String queueName, final int maxElements) throws DatabaseException
    {
        return execute(queueName, (connection, translator) -> {
            // Escaped once and reused for both the select and the delete.
            String table = translator.escapeReservedWords(getTableName(queueName));
            List<Long> ids = new ArrayList<Long>();
            List<byte[]> data = new ArrayList<byte[]>();
            PreparedStatement select = connection.prepareStatement("SELECT " + ID_COLUMN + ", " + DATA_COLUMN + " FROM " + table
                    + " ORDER BY " + ID_COLUMN, false);
            ResultSet rs = null;
            try {
                // The JDBC row limit stops the driver from fetching more rows than needed. A value
                // of 0 means no limit, but the loop condition still yields no elements, and a
                // negative value raises an SQLException that execute wraps.
                select.setMaxRows(maxElements);
                rs = select.executeQuery();
                // ids and data are filled together, so index i of one matches index i of the
                // other. For example, maxElements 3 over rows 7, 8, 9 and 10 reads ids 7, 8 and 9.
                while (rs.next() && ids.size() < maxElements) {
                    ids.add(rs.getLong(ID_COLUMN));
                    data.add((byte[]) translator.retrieveVariable(rs, DataType.BLOB, DATA_COLUMN));
                }
            }
            finally {
                DatabaseUtils.safeCloseResultSet(rs);
                DatabaseUtils.safeCloseStatement(select);
            }

            List<QueueDataElement<K>> elements = new ArrayList<QueueDataElement<K>>(ids.size());
            // Rows are deleted one at a time, after the select's result set and statement have
            // been closed.
            PreparedStatement delete = connection.prepareStatement("DELETE FROM " + table + " WHERE " + ID_COLUMN + " = ?", false);
            try {
                for (int i = 0; i < ids.size(); i++) {
                    delete.setLong(1, ids.get(i));
                    // a row another reader has already taken is skipped
                    if (delete.executeUpdate() == 1) {
                        // Only rows this call removed are deserialized; if deserialization fails,
                        // the whole transaction is rolled back, including earlier deletes, and the
                        // rows stay queued.
                        elements.add((QueueDataElement<K>) SerializationFunctions.deserializeObject(data.get(i)));
                    }
                }
            }
            finally {
                DatabaseUtils.safeCloseStatement(delete);
            }
            // May hold fewer than maxElements, or none, when the table has fewer rows or other
            // readers took some first.
            return elements;
        });
    }

    public int getQueueSize(final String queueName) throws DatabaseException
    {
        return execute(queueName, (connection, translator) -> {
            Statement stmt = connection.createStatement();
            ResultSet rs = null;
            try {
                rs = stmt.executeQuery("SELECT COUNT(*) FROM " + translator.escapeReservedWords(getTableName(queueName)));
                // COUNT(*) returns one row, so the 0 fallback applies only if the driver returns
                // none.
                return rs.next() ? rs.getInt(1) : 0;
            }
            finally {
                DatabaseUtils.safeCloseResultSet(rs);
                DatabaseUtils.safeCloseStatement(stmt);
            }
        });
    }
}
