/*
 * Moves the activity deadline table from schema version 1.3 to 1.4 by creating one index over four
 * columns. The constructor reads the 1.3 entity mapping from a classpath XML resource and stores
 * it through the base class. executeUpgrade later reads that stored mapping back, but only for the
 * table name. The column names come from the fixed constants below, not from the mapping. The
 * version pair returned by the two getters tells the upgrade framework which step this class
 * performs.
 */
package com.lorvemex.core.business.process.upgrade;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.updaters.ITableUpdater;
import com.lorvemex.core.database.upgrades.BaseCustomDBUpgrade;
import com.lorvemex.core.database.upgrades.ICustomDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

public class BPActivityDeadlineDBUpgrade1_3To1_4 extends BaseCustomDBUpgrade implements ICustomDBUpgrade {

    /**
     * Classpath path, resolved against the class loader root, of the 1.3 mapping that supplies the
     * table name.
     */
    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityDeadline_1_3.xml";

    /**
     * The four column constants are raw names; each one is escaped by the query translator only at
     * upgrade time.
     */
    private static final String STATUS_COLUMN = "Status";

    private static final String PROCESS_INSTANCE_ID_COLUMN = "Process_Instance_Id";

    private static final String ACTIVITY_ID_COLUMN = "Activity_Id";

    private static final String ACTIVITY_INSTANCE_REFERENCE_COLUMN = "Activity_Instance_Reference";

    /**
     * Fails with error code ConfigurationError if the resource is missing. Any exception while
     * parsing or casting the mapping is wrapped under the same code, so a broken resource stops
     * construction rather than the later upgrade.
     */
    public BPActivityDeadlineDBUpgrade1_3To1_4() throws DatabaseException {
        final ClassLoader cl = getClass().getClassLoader();
        final URL preURL = cl.getResource(PRE_UPGRADE_URL);

        if (preURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }

        final IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

        try {
            // The deserialized object is cast to IEntityMapping. A resource holding any other type
            // throws ClassCastException here, and the catch block turns it into a
            // DatabaseException.
            final IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            setPreUpgradeEntityMapping(preMapping);

        } catch (final Exception e) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", e);
        }
    }

    /**
     * Every name goes through escapeReservedWords so that a column such as Status is quoted when
     * it clashes with a keyword of the connected database. The method returns the given
     * transaction unchanged.
     */
    @Override
    public IDataAccessTransaction executeUpgrade(final IDBConnection connection, final IDataAccessSession session, final IDataAccessTransaction transaction) throws DatabaseException {
        final IEntityMapping preMapping = getPreUpgradeEntityMapping();
        final IQueryTranslator translator = connection.getQueryTranslator();

        final String statusEscaped = translator.escapeReservedWords(STATUS_COLUMN);
        final String processedEscaped = translator.escapeReservedWords(PROCESS_INSTANCE_ID_COLUMN);
        final String activityIdEscaped = translator.escapeReservedWords(ACTIVITY_ID_COLUMN);
        final String activityInstanceReferenceEscaped = translator.escapeReservedWords(ACTIVITY_INSTANCE_REFERENCE_COLUMN);
        final String tableNameEscaped = translator.escapeReservedWords(preMapping.getTableName());
        final ITableUpdater updater = connection.getTableUpdater();
        try {
            // Column order in the index is Status, Process_Instance_Id, Activity_Id,
            // Activity_Instance_Reference. The index is named BPActivityDeadlineStatusIdx.
            updater.createIndex(connection, tableNameEscaped, "BPActivityDeadlineStatusIdx", new String[]
                    {
                            statusEscaped, processedEscaped, activityIdEscaped, activityInstanceReferenceEscaped
                    }, false);
            return transaction;
        } catch (final DatabaseException de) {
            // Every DatabaseException from createIndex is rethrown as FailedToUpdate with the
            // original as its cause. No error code is tolerated here, unlike the 1.4 to 1.5
            // deadline step, which accepts ObjectAlreadyExists.
            throw new DatabaseException("FailedToUpdate", "Error updating index of " + preMapping.getTableName() + " table", de);
        }

    }

    /**
     * Source version of this step; together with the target version below it places the step
     * between 1.3 and 1.4.
     */
    @Override
    public IVersion getPreUpgradeVersion() {
        return Version.getInstance("1.3");
    }

    @Override
    public IVersion getPostUpgradeVersion() {
        return Version.getInstance("1.4");
    }

}
