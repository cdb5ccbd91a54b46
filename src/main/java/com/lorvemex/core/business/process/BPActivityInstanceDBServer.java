/*
 * Serves BP activity instance records from the database. listAll reads them through the base
 * server's generic list using a fixed set of property paths, and purge deletes every activity row
 * that belongs to one BP instance. purge opens its own transaction on the current data-access
 * session and commits it only once the delete has executed.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class BPActivityInstanceDBServer extends com.lorvemex.core.servers.BaseDBServer<IBPActivityInstanceKey, IBPActivityInstance> implements IBPActivityInstanceServer {

    public static final String LIST_ALL_METHOD = "listAll";

    @Override
    public javax.xml.namespace.QName getServerQName() throws com.lorvemex.core.database.DatabaseException {
        return BPActivityInstance.ENTITY_QNAME;
    }

    /**
     * These are entity property paths resolved through the mapping, not raw column names. The same
     * bpInstanceKey.instanceId path is the one purge filters on.
     */
    private static final List<String> ALL_COLUMNS = Arrays.asList("bpInstanceKey.instanceId", "activityId", "activityName", "activityType", "status",
                                                                    "activityInstanceReference", "isScheduledJob", "lastLogEntryId", "activityOutcome",
                                                                    "startedAtMillis", "completedAtMillis");

    @Override
    public List<IKeyedListElement> listAll(com.lorvemex.core.servers.IListCriteria criteria) throws com.lorvemex.core.database.DatabaseException {
        // Passes LIST_ALL_METHOD and ALL_COLUMNS, together with the caller's criteria, to the base
        // list.
        return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS, false);
    }

    /**
     * @see IBPActivityInstanceServer#purge(String)
     */
    @Override
    public void purge(String bpInstanceId) throws com.lorvemex.core.database.DatabaseException {
        PreparedStatement updateStmt = null;
        IQueryTranslator translator = null;
        // Looked up before the try block, so a failure here propagates directly, before any
        // transaction is opened.
        IEntityMapping entityMapping = MappingManager.getInstance().getMapping(getServerQName());
        IDataAccessTransaction tx = null;
        boolean success = false;
        try {
            final IDataAccessSession session = DataAccessContext.getCurrentSession();
            tx = session.beginTransaction();
            final IDBConnection conn = (IDBConnection) session.getConnection();

            // use the target db's version of the query
            translator = conn.getQueryTranslator();
            final DeleteQuery query = new DeleteQuery(translator);

            // run the query to delete matching records
            query.setTableName(entityMapping.getTableName());
            // The column name is escaped for the target database. The query has a single filter
            // column, so the instance id is bound as parameter 1 below.
            query.addFilterColumn(translator.escapeReservedWords(entityMapping.getPropertyMapping("bpInstanceKey.instanceId").getColumnName()));
            updateStmt = conn.prepareStatement(query.getSQL(), true);
            translator.bindVariable(updateStmt, 1, bpInstanceId, DataType.STRING);
            updateStmt.execute();
            // Set only after execute returns, so an exception at any earlier point leads to a
            // rollback in the finally block.
            success = true;
        } catch (final SQLException sqlExcp) {
            if (translator != null) {
                throw translator.translateException(sqlExcp, "BPInstanceId=" + bpInstanceId);
            }
            // Reached only when the failure happened before a translator was obtained.
            throw new com.lorvemex.core.database.DatabaseException("SQLException", "BPInstanceId=" + bpInstanceId, sqlExcp);
        } finally {
            // The statement is closed before the transaction ends. Errors from close are ignored
            // so they cannot hide the original exception or skip the commit or rollback.
            if (updateStmt != null) {
                try {
                    updateStmt.close();
                } catch (final SQLException nestedExcp) { /* ignore */
                }
            }
            if (success) {
                tx.commit();
            } else {
                tx.rollback();
            }
        }
    }

}
