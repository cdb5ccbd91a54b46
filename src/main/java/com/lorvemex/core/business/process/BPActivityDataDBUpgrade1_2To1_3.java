/*
 * Upgrades the BPActivityData mapping from version 1.2 to 1.3 by handing its base class the entity
 * QName plus the pre-upgrade and post-upgrade mapping resource paths.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

public class BPActivityDataDBUpgrade1_2To1_3 extends BaseDBNamespaceUpgrade {

	@Override
	protected QName getEntityQName() {
		return BPActivityData.ENTITY_QNAME;
	}

	@Override
	protected String getPostUpdateEntityMappingURL() {
		return POST_UPGRADE_URL;
	}

	@Override
	protected String getPreUpdateEntityMappingURL() {
		return PRE_UPGRADE_URL;
	}

	/**
	 * Classpath-relative resource paths returned by the pre-update and post-update accessors
	 * above.
	 */
	private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityData_1_2.xml";
	private static final String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpActivityData_1_3.xml";
	
	/**
	 * Constructor.
	 * @throws DatabaseException 
	 */
	public BPActivityDataDBUpgrade1_2To1_3() throws DatabaseException {
		super();
	}
}
