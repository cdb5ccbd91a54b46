/*
 * Builds a database upgrade step that moves the licence entity mapping from its 1.0 form to its
 * 1.2 form. The whole job happens in the constructor. It finds both XML resources through the
 * class loader, deserializes each one into an IEntityMapping, and passes them to the setters
 * inherited from BaseDBUpgrade. A missing resource, or any failure while opening, parsing or
 * casting either document, ends in a DatabaseException with the "ConfigurationError" code. So an
 * instance that finishes construction always has both mappings set.
 */
package com.lorvemex.core.licence.upgrade;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

/**
 * This upgrades the licence entity mapping from Licence_1_0.xml to
 * Licence_1_2.xml.
 */
public class LicenceDBUpgrade1_0To1_2 extends BaseDBUpgrade {

    private static Logger logger = Logger.getLogger(LicenceDBUpgrade1_0To1_2.class.getName());

    private final static String PRE_UPGRADE_URL = "com/lorvemex/core/licence/upgrade/Licence_1_0.xml";
    private final static String POST_UPGRADE_URL = "com/lorvemex/core/licence/upgrade/Licence_1_2.xml";

    public LicenceDBUpgrade1_0To1_2() throws DatabaseException {
        ClassLoader cl = this.getClass().getClassLoader();

        // The paths are resolved from the class loader root, so they carry no leading slash.
        // ClassLoader.getResource returns null when a resource is absent, which is why each lookup
        // is checked for null rather than caught.
        URL preURL = cl.getResource(PRE_UPGRADE_URL);
        if (preURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
        }

        URL postURL = cl.getResource(POST_UPGRADE_URL);
        if (postURL == null) {
            throw new DatabaseException("ConfigurationError", "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
        }

        IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
        try {
            // The deserializer's result is cast. A document whose root is not an entity mapping
            // therefore raises ClassCastException, which the catch below wraps the same way as an
            // I/O or parse error.
            IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
            IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

            // Both mappings are parsed before either is set, so a failure on the second document
            // leaves neither mapping assigned.
            setPreUpgradeEntityMapping(preMapping);
            setPostUpgradeEntityMapping(postMapping);
        } catch (Exception ex) {
            throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", ex);
        }
    }
}
