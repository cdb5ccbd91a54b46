/*
 * Builds a table-rename database upgrade for Stats. The constructor loads the before and after
 * entity mappings from two XML resources on the class path and hands them to
 * BaseRenameTableDBUpgrade. getPreUpgradeTableNameChanges then supplies the single rename pair,
 * Statss to Stats. A missing resource or a failed load becomes a DatabaseException with code
 * ConfigurationError.
 */
package com.lorvemex.core.stats.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.upgrades.BaseRenameTableDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

/**
 * Renames the Stats table.
 *
 */




public class StatsDBUpgrade1_1To1_2 extends BaseRenameTableDBUpgrade {

    private static final String PRE_UPGRADE_URL = "com/lorvemex/core/stats/upgrades/Stats_1_1.xml";
    private static final String POST_UPGRADE_URL = "com/lorvemex/core/stats/upgrades/Stats_1_2.xml";

    

    /** Create the table rename upgrade.
     *
     * @throws com.lorvemex.core.database.DatabaseException if an exception occurs creating the upgrade
     */
    public StatsDBUpgrade1_1To1_2() throws DatabaseException {

        // Both paths are resolved from the class path root, so the XML files must sit under this
        // package's folder.
        ClassLoader classLoader = getClass().getClassLoader();
        URL preURL = classLoader.getResource(PRE_UPGRADE_URL);
        if (preURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }
        URL postURL = classLoader.getResource(POST_UPGRADE_URL);
        if (postURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
        }

        IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
        try {
            // A file that deserializes to another type fails the cast, and the catch wraps that
            // like any other failure.
            IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

            setPreUpgradeEntityMapping(preMapping);
            setPostUpgradeEntityMapping(postMapping);
        } catch (Exception e) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", e);

        }
    }


    @Override
    protected String[][] getPreUpgradeTableNameChanges() {
        return new String[][] {
            /*  PRE POST */
            {   "Statss","Stats"}
        };
    }

    
}
