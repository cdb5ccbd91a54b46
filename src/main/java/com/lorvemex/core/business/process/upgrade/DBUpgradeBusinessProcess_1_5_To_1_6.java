/*
 * Upgrades stored business processes from 1.5 to 1.6 through the XSLT-based base upgrade. The
 * constructor loads the 1.5 and 1.6 entity mappings, and getTransformURL names the stylesheet used
 * for the change.
 */
package com.lorvemex.core.business.process.upgrade;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.upgrades.BaseXMLUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.IOException;
import java.net.URL;

public class DBUpgradeBusinessProcess_1_5_To_1_6 extends BaseXMLUpgrade {

    /**
     * Classpath-relative resource paths, held as instance fields and resolved with this class's
     * loader.
     */
    private String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BusinessProcess_1_5.xml";

    private String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BusinessProcess_1_6.xml";

    private String UPGRADE_TEMPLATE_URL = "com/lorvemex/core/business/process/upgrade/BusinessProcessDBUpgrade_1_5_To_1_6.xslt";

    /**
     * Both mapping resources must be present, or construction fails with ConfigurationError naming
     * the missing path. A parse or cast failure gets the generic load message.
     */
    public DBUpgradeBusinessProcess_1_5_To_1_6() throws DatabaseException {

        final ClassLoader cl = getClass().getClassLoader();

        final URL preURL = cl.getResource(PRE_UPGRADE_URL);

        if (preURL == null) {
            throw new DatabaseException("ConfigurationError",
                    "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }

        final URL postURL = cl.getResource(POST_UPGRADE_URL);

        if (postURL == null) {
            throw new DatabaseException("ConfigurationError",
                    "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
        }

        final IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
        try {

            // The two streams are parsed one after the other, and nothing is stored unless both
            // succeed.
            final IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            final IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

            setPreUpgradeEntityMapping(preMapping);
            setPostUpgradeEntityMapping(postMapping);
        } catch (final Exception ex) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", ex);
        }

    }

    @Override
    protected URL getTransformURL() throws IOException {
        final ClassLoader cl = getClass().getClassLoader();
        return cl.getResource(UPGRADE_TEMPLATE_URL);
    }

}
