/*
 * Moves the persistent lock store from its 3.5 to its 3.6 layout. The constructor finds two entity
 * mapping XML files on the class path, parses each with the shared XML deserializer, and hands
 * them to the base upgrade as the before and after mappings. executePreUpgrade then empties the
 * Locks table, so no lock recorded under the old layout is carried into the new one.
 */
package com.lorvemex.core.database.persistentLock.upgrade;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;

public class PersistentLockDBUpgrade3_5To3_6
        extends BaseDBUpgrade {

    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/database/persistentLock/upgrade/PersistentLock_3_5.xml";
    private static final String POST_UPGRADE_URL = "com/lorvemex/core/database/persistentLock/upgrade/PersistentLock_3_6.xml";

    public PersistentLockDBUpgrade3_5To3_6()
            throws DatabaseException {
        // Resources are looked up through this class's own loader, so both XML files must sit on
        // the class path under the package paths given in the constants.
        ClassLoader cl = getClass().getClassLoader();

        URL preURL = cl.getResource(PRE_UPGRADE_URL);

        // A missing resource stops construction at once with a configuration error, before any
        // parsing is tried.
        if (preURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: "
                    + PRE_UPGRADE_URL);
        }

        URL postURL = cl.getResource(POST_UPGRADE_URL);

        if (postURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find post upgrade entity mapping: "
                    + POST_UPGRADE_URL);
        }

        IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

        try {
            // The casts assume each XML document deserializes to an entity mapping. A wrong root
            // type raises ClassCastException, which the catch below turns into the same
            // configuration error as a parse or I/O failure.
            IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

            setPreUpgradeEntityMapping(preMapping);
            setPostUpgradeEntityMapping(postMapping);
        } catch (Exception ex) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade",
                    ex);
        }
    }

    @Override
    public void executePreUpgrade(IDBConnection connection, IEntityMapping entityMapping)
            throws DatabaseException {
        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            // All rows are deleted rather than converted, so locks recorded before the upgrade are
            // dropped.
            stmt.executeUpdate("DELETE FROM Locks");
        } catch (SQLException e) {
            // A failing delete is only logged, not rethrown, so the upgrade carries on.
            // entityMapping is used only to name the table in the log message.
            Logger.getLogger(getClass().getName()).log(Logger.LOG_ERROR, "Error running update SQL for " + entityMapping.getTableName(),
                                                       e);
        } finally {
            // Closing in finally frees the statement on both the success path and the error path.
            // stmt stays null if createStatement itself failed.
            DatabaseUtils.safeCloseStatement(stmt);
        }
    }

}
