/*
 * Supplies BaseDBNamespaceUpgrade with the history entity QName and two classpath mapping
 * resources, one for the table layout before the 1.2 to 1.3 upgrade and one for after.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

public class BusinessProcessHistoryDBUpgrade1_2To1_3 extends
		BaseDBNamespaceUpgrade
{
	private static final String PRE_UPGRADE_URL
				= "com/lorvemex/core/business/process/upgradeMappings/BusinessProcessHistory_1_2.xml";
		
		private static final String POST_UPGRADE_URL
				= "com/lorvemex/core/business/process/upgradeMappings/BusinessProcessHistory_1_3.xml";
	
	/**
	 * Propagates any DatabaseException raised by the base constructor.
	 */
	public BusinessProcessHistoryDBUpgrade1_2To1_3() throws DatabaseException
	{
		super();
	}

	@Override
	protected QName getEntityQName()
	{
		return BusinessProcessHistory.ENTITY_QNAME;
	}

	@Override
	protected String getPostUpdateEntityMappingURL()
	{
		return POST_UPGRADE_URL;
	}

	@Override
	protected String getPreUpdateEntityMappingURL()
	{
		return PRE_UPGRADE_URL;
	}

}
