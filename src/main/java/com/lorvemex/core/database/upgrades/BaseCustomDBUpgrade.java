/*
 * Holds the pre-upgrade and post-upgrade entity mappings for a custom upgrade and checks them
 * against the versions that the subclass reports through getPreUpgradeVersion and
 * getPostUpgradeVersion. The URL constructors load the mappings as classpath resources through
 * loadEntityMapping. They reject a post-upgrade version that is not above the pre-upgrade version
 * and require each loaded mapping's version to equal the declared one. The protected setters apply
 * the same version-equality check. The constructors call the version getters, so a subclass must
 * be able to answer them before its own fields are initialised.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;

/**
 * This is a base class for all custom database upgrades
 *
 */
public abstract class BaseCustomDBUpgrade implements ICustomDBUpgrade {
	
    private static Logger logger = Logger.getLogger(BaseCustomDBUpgrade.class.getName());
    
	/**
	 * Stays null until a constructor or setPreUpgradeEntityMapping assigns it.
	 */
	private IEntityMapping preUpgradeEntityMapping = null;
	private IEntityMapping postUpgradeEntityMapping = null;
	
	/**
	 * No mapping is loaded and no version is checked on this path.
	 */
	public BaseCustomDBUpgrade() {
		// Allow public construction.
		// Implementing classes must use setPreUpgradeEntityMapping and
		// setPostUpgradeEntityMapping.
	}
	
	public BaseCustomDBUpgrade(final String preUpgradeUrl) throws DatabaseException {
		// With a null post-upgrade URL, only the pre-upgrade mapping is loaded, but the version
		// ordering check still runs.
		this(preUpgradeUrl, null);
	}
	
	public BaseCustomDBUpgrade(final String preUpgradeUrl, final String postUpgradeUrl) throws DatabaseException {
		// The pre-upgrade mapping is loaded before any version check, so a missing or unreadable
		// resource fails first.
		preUpgradeEntityMapping = loadEntityMapping(preUpgradeUrl);
		// A compareTo result of 1 is reported as post below pre and 0 as equal; both come from the
		// declared versions, not from the mappings.
		if (getPreUpgradeVersion().compareTo(getPostUpgradeVersion()) == 1) {
			throw new DatabaseException("ConfigurationError", "Upgrade class '" + getClass().getName() + "' post-upgrade version (" + getPostUpgradeVersion() + ") is lower than the pre-upgrade version (" + getPreUpgradeVersion() + ")");
		} else if (getPreUpgradeVersion().compareTo(getPostUpgradeVersion()) == 0) {
			throw new DatabaseException("ConfigurationError", "Upgrade class '" + getClass().getName() + "' post-upgrade version (" + getPostUpgradeVersion() + ") is equal to the pre-upgrade version (" + getPreUpgradeVersion() + ")");
		}
		// The loaded mapping's version must equal the declared pre-upgrade version under equals.
		if (!preUpgradeEntityMapping.getVersion().equals(getPreUpgradeVersion())) {
			throw new DatabaseException("ConfigurationError", "Pre-upgrade entity mapping '" + preUpgradeUrl + "' version (" + preUpgradeEntityMapping.getVersion() + ") does not match upgrade class '" + getClass().getName() + "' pre-upgrade version (" + getPreUpgradeVersion() + ")");
		}
		if (postUpgradeUrl != null) {
			postUpgradeEntityMapping = loadEntityMapping(postUpgradeUrl);

			if (!postUpgradeEntityMapping.getVersion().equals(getPostUpgradeVersion())) {
				throw new DatabaseException("ConfigurationError", "Post-upgrade entity mapping '" + postUpgradeUrl + "' version (" + postUpgradeEntityMapping.getVersion() + ") does not match upgrade class '" + getClass().getName() + "' post-upgrade version (" + getPostUpgradeVersion() + ")");
			}
		}
	}
	
	@Override
	public IEntityMapping getPreUpgradeEntityMapping() {
		return preUpgradeEntityMapping;
	}
	
	protected void setPreUpgradeEntityMapping(final IEntityMapping entityMapping) throws DatabaseException {
		preUpgradeEntityMapping = entityMapping;
		// The field is assigned before the check, so when this throws, the mismatched mapping
		// stays stored.
		if (!preUpgradeEntityMapping.getVersion().equals(getPreUpgradeVersion())) {
			throw new DatabaseException("ConfigurationError", "Pre-upgrade entity mapping for table '" + entityMapping.getTableName() + "' version (" + preUpgradeEntityMapping.getVersion() + ") does not match upgrade class '" + getClass().getName() + "' pre-upgrade version (" + getPreUpgradeVersion() + ")");
		}
	}
	
	protected IEntityMapping getPostUpgradeEntityMapping() {
		return postUpgradeEntityMapping;
	}
	
	protected void setPostUpgradeEntityMapping(final IEntityMapping entityMapping) throws DatabaseException {
		postUpgradeEntityMapping = entityMapping;
		// As in the pre-upgrade setter, a rejected mapping has already replaced the field.
		if (!postUpgradeEntityMapping.getVersion().equals(getPostUpgradeVersion())) {
			throw new DatabaseException("ConfigurationError", "Post-upgrade entity mapping for table '" + entityMapping.getTableName() + "' version (" + postUpgradeEntityMapping.getVersion() + ") does not match upgrade class '" + getClass().getName() + "' post-upgrade version (" + getPostUpgradeVersion() + ")");
		}
	}
	
	protected IEntityMapping loadEntityMapping(final String url) throws DatabaseException {
		logger.log(Logger.LOG_DEBUG, "Loading entity mapping from URL: '" + url + "'");

		// The string is a resource name resolved by the context class loader, for example
		// "mappings/Order.xml", and not a network address.
		URL resource = Thread.currentThread().getContextClassLoader().getResource(url);
		if (resource == null) {
			throw new DatabaseException("ConfigurationError", "Failed to find entity mapping: '" + url + "'");
		}
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

		try {
			Object xmlObj = deserializer.createFromXML(resource.openStream());
			if (xmlObj instanceof IEntityMapping) {
				return (IEntityMapping)xmlObj;
			} else if (xmlObj instanceof IEntityDefinition) {
				IEntityDefinition def = (IEntityDefinition) xmlObj;
				return def.getEntityMapping();
			} else {
				throw new DatabaseException("ConfigurationError", "Failed to deserialize entity mapping: '" + url + "' - type '" + xmlObj.getClass().getName() + "' is not supported");
			}
		} catch (Exception ex) {
			throw new DatabaseException("ConfigurationError", "Failed to load entity mapping: '" + url + "'", ex);
		}
	}
	
}
