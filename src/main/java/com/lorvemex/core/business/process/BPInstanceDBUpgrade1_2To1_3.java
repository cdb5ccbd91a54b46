/*
 * Supplies the shared namespace upgrade with the BP instance entity QName and the classpath
 * locations of the entity mapping files before and after the upgrade, leaving the upgrade steps to
 * the base class.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

/** 
 * This class handles upgrade from version 1_2 to 1_3
 */																						  
public class BPInstanceDBUpgrade1_2To1_3 extends BaseDBNamespaceUpgrade {
	
	private static final String PRE_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpInstance_1_2.xml";
	private static final String POST_UPGRADE_URL = "com/lorvemex/core/business/process/upgradeMappings/BpInstance_1_3.xml";

	public BPInstanceDBUpgrade1_2To1_3() throws DatabaseException {
		super();
	}
	
	@Override
	protected QName getEntityQName() {
		return BPInstance.ENTITY_QNAME;
	}

	@Override
	protected String getPostUpdateEntityMappingURL() {
		return POST_UPGRADE_URL;
	}

	@Override
	protected String getPreUpdateEntityMappingURL() {
		return PRE_UPGRADE_URL;
	}
	
}
