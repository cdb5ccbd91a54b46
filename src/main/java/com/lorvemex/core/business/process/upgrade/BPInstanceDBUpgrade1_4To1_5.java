/*
 * Upgrades business process instance rows from 1.4 to 1.5 by setting every null last log entry id
 * to the text Unknown. The constructor looks up the 1.4 and 1.5 mapping resources and hands their
 * URLs straight to the base class. executePostUpgrade receives an entity mapping as an argument
 * and finds the column through its lastLogEntryId property. It then runs a single parameterised
 * UPDATE on that column.
 */
package com.lorvemex.core.business.process.upgrade;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Upgrades business process instances from 1.4 to 1.5, setting a missing last log entry id to 'Unknown'
 *
 */
public class BPInstanceDBUpgrade1_4To1_5 extends BaseDBUpgrade {

    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpInstance_1_4.xml";

    private static final String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpInstance_1_5.xml";

    /**
     * Both resources must exist, or construction fails with ConfigurationError. Unlike the other
     * upgrade classes, it passes URLs to the base setters instead of deserializing the mappings
     * itself.
     */
    public BPInstanceDBUpgrade1_4To1_5() throws DatabaseException {
        final ClassLoader cl = getClass().getClassLoader();

        URL preURL = cl.getResource(PRE_UPGRADE_URL);

        if (preURL == null) {
            throw new DatabaseException("ConfigurationError",
                    "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }

        this.setPreUpgradeEntityMapping(preURL);

        final URL postURL = cl.getResource(POST_UPGRADE_URL);

        if (postURL == null) {
            throw new DatabaseException("ConfigurationError",
                    "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
        }

        this.setPostUpgradeEntityMapping(postURL);

    }

    /**
     * Only rows whose column is NULL are touched. For example, rows holding NULL and abc end up as
     * Unknown and abc. A second run finds no NULLs and changes nothing.
     */
    @Override
    public IDataAccessTransaction executePostUpgrade(final IDBConnection connection, final IEntityMapping entityMapping,
            final IDataAccessSession session, final IDataAccessTransaction transaction) throws DatabaseException {

        final IQueryTranslator translator = connection.getQueryTranslator();
        final IPropertyMapping bpLastLogEntryIdProp = entityMapping.getPropertyMapping("lastLogEntryId");
        final String bpLastLogEntryIdCol = translator.escapeReservedWords(bpLastLogEntryIdProp.getColumnName());

        // Just update the value to be 'Unknown'
        final String updateSQL = "UPDATE " + translator.escapeReservedWords(entityMapping.getTableName()) + " SET "
                + bpLastLogEntryIdCol + " = ?  WHERE " + bpLastLogEntryIdCol + " IS NULL";

        PreparedStatement updateStmt = null;

        try {

            updateStmt = connection.prepareStatement(updateSQL, false);

            // The replacement text is bound as a parameter rather than concatenated into the SQL.
            updateStmt.setString(1, "Unknown");

            updateStmt.executeUpdate();

        } catch (final SQLException e) {
            // Converts the driver's SQLException into a DatabaseException through the connection's
            // query translator, so callers handle only one exception type.
            final DatabaseException de = connection.getQueryTranslator().translateException(e);
            throw de;
        } finally {
            // Runs on both success and failure, so the statement is closed whether or not the
            // update threw.
            DatabaseUtils.safeCloseStatement(updateStmt);
        }

        // No commit happens here; the caller's transaction is returned as received.
        return transaction;
    }
}
