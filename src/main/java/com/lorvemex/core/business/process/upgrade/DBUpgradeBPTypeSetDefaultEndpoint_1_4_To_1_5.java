/*
 * Upgrades stored business process types from 1.4 to 1.5 so that they carry a default endpoint
 * reference. The base XML upgrade class applies the stylesheet named by getTransformURL. The
 * constructor loads the 1.4 and 1.5 entity mappings.
 */
package com.lorvemex.core.business.process.upgrade;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.upgrades.BaseXMLUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.IOException;
import java.net.URL;

/**
 * The DB version upgrader for business process type to add a default endpoint reference
 * 
 *
 */
public class DBUpgradeBPTypeSetDefaultEndpoint_1_4_To_1_5 extends BaseXMLUpgrade {

    /**
     * Instance fields holding classpath-relative paths of the two mappings and of the XSLT
     * template.
     */
    private String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BusinessProcessType_1_4.xml";

    private String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BusinessProcessType_1_5.xml";

    private String UPGRADE_TEMPLATE_URL = "com/lorvemex/core/business/process/upgrade/BPTypeSetDefaultEndpoint_1_4_To_1_5.xslt";

    /**
     * Both resources are located before any parsing, so a missing file is reported with its path.
     * Any parse or cast failure becomes ConfigurationError with the cause attached.
     */
    public DBUpgradeBPTypeSetDefaultEndpoint_1_4_To_1_5() throws DatabaseException {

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

            // Both mappings are parsed before either setter runs, so a failure on the 1.5 file
            // leaves no mapping stored.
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
