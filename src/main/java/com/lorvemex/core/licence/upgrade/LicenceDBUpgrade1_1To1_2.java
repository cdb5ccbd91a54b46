/*
 * Builds the upgrade step from the 1.1 licence mapping to the 1.2 mapping. Its target resource is
 * the same as in the 1.0 upgrade. The constructor locates both XML files on the class path and
 * deserializes them into entity mappings. It then stores them through BaseDBUpgrade's pre- and
 * post-upgrade setters. Each failure, whether a missing resource, an unreadable stream or a wrong
 * root type, becomes a "ConfigurationError" DatabaseException.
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
 * This upgrades the licence entity mapping from Licence_1_1.xml to
 * Licence_1_2.xml.
 */
public class LicenceDBUpgrade1_1To1_2 extends BaseDBUpgrade {

	private static Logger logger = Logger.getLogger(LicenceDBUpgrade1_1To1_2.class.getName());

	private final static String PRE_UPGRADE_URL = "com/lorvemex/core/licence/upgrade/Licence_1_1.xml";
	private final static String POST_UPGRADE_URL = "com/lorvemex/core/licence/upgrade/Licence_1_2.xml";

	public LicenceDBUpgrade1_1To1_2() throws DatabaseException {
		ClassLoader cl = this.getClass().getClassLoader();

		// getResource gives null instead of throwing when the file is not packaged, so an explicit
		// check turns that into a clear message naming the path.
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
			IEntityMapping preMapping = (IEntityMapping) deserializer.createFromXML(preURL.openStream());
			IEntityMapping postMapping = (IEntityMapping) deserializer.createFromXML(postURL.openStream());

			// The setters run only after both documents parsed and cast successfully.
			setPreUpgradeEntityMapping(preMapping);
			setPostUpgradeEntityMapping(postMapping);
		} catch (Exception ex) {
			throw new DatabaseException("ConfigurationError", "Failed to load entity mappings for performing upgrade", ex);
		}
	}
}
