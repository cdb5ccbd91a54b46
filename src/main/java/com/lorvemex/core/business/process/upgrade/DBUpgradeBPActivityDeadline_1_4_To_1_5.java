/*
 * Adds a single-column index on Activity_Instance_Reference to the activity deadline table during
 * the 1.4 to 1.5 upgrade. The constructor loads the 1.4 entity mapping. executeUpgrade uses that
 * mapping only for the table name and escapes both names before creating the index. An index that
 * already exists is accepted, so the step can run again on a table that has it. Any other database
 * error is logged and rethrown.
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
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

/**
 * This upgrader implements the 1.4 to 1.5 upgrader for businessProcessActivityDeadline
 *
 */
public class DBUpgradeBPActivityDeadline_1_4_To_1_5 extends BaseCustomDBUpgrade implements ICustomDBUpgrade {

    /** Logger for this class */
    private static final Logger logger = Logger.getLogger(DBUpgradeBPActivityDeadline_1_4_To_1_5.class);

    /**
     * Classpath location of the 1.4 mapping, which supplies the table name.
     */
    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityDeadline_1_4.xml";

    private static final String ACTIVITY_INSTANCE_REFERENCE_COLUMN = "Activity_Instance_Reference";

    /**
     * A missing resource or a failure to parse or cast it ends construction with
     * ConfigurationError.
     */
    public DBUpgradeBPActivityDeadline_1_4_To_1_5() throws DatabaseException {

        final ClassLoader cl = getClass().getClassLoader();
        final URL preURL = cl.getResource(PRE_UPGRADE_URL);

        if (preURL == null) {
            final String err = "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL;
            throw new DatabaseException("ConfigurationError", err);
        }

        final IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

        try {
            final IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());

            setPreUpgradeEntityMapping(preMapping);
        } catch (final Exception e) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", e);
        }

    }

    /**
     * Escapes the column and table names for the connected database and creates
     * BPActivityDeadlineActInsRefIdx. It returns the given transaction unchanged when the index is
     * created and also when it already existed.
     */
    @Override
    public IDataAccessTransaction executeUpgrade(final IDBConnection connection, final IDataAccessSession session, final IDataAccessTransaction transaction) throws DatabaseException {

        final IEntityMapping preMapping = getPreUpgradeEntityMapping();
        final IQueryTranslator translator = connection.getQueryTranslator();
        final String activityInstanceReferenceEscaped = translator.escapeReservedWords(ACTIVITY_INSTANCE_REFERENCE_COLUMN);

        final String tableNameEscaped = translator.escapeReservedWords(preMapping.getTableName());
        final ITableUpdater updater = connection.getTableUpdater();

        try {
            // Create the new index
            updater.createIndex(connection, tableNameEscaped, "BPActivityDeadlineActInsRefIdx",
                    new String[] { activityInstanceReferenceEscaped }, false);

        } catch (final DatabaseException de) {
            // Compares the error code by exact string. If createIndex fails with
            // ObjectAlreadyExists, the exception is swallowed and the method goes on to return.
            // Any other code is logged at error level, and the same exception object is rethrown
            // without wrapping.
            if (!de.getErrorCode().equals("ObjectAlreadyExists")) {
                logger.log(Logger.LOG_ERROR, "Failed to create index BPActivityDeadlineActInsRefIdx", de);
                throw de;
            }
        }

        return transaction;
    }

    /**
     * Source version of this step; with the target version below it places the step between 1.4
     * and 1.5.
     */
    @Override
    public IVersion getPreUpgradeVersion() {
        return Version.getInstance("1.4");
    }

    @Override
    public IVersion getPostUpgradeVersion() {
        return Version.getInstance("1.5");
    }
}
