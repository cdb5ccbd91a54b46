/*
 * Builds the file path of an entity mapping from the mapped entity name in its key, under the base
 * path for the entityMapping entity name, optionally extended by a process set subfolder.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.persistence.QNameFilePathConstructor;

import java.io.File;

import javax.xml.namespace.QName;

public class EntityMappingKeyPathConstructor extends QNameFilePathConstructor<IEntityMappingKey>
{
	private String processSet = null;
	
	public EntityMappingKeyPathConstructor()
	{
		super( EntityMapping.ENTITY_NAME );
	}
	
	public EntityMappingKeyPathConstructor( String processSet )
	{
		super( EntityMapping.ENTITY_NAME );
		this.processSet = processSet;
	}

	@Override
	protected QName extractQNameFromKey(IEntityMappingKey key)
	{
		return key.getMappedEntityName();
	}

	@Override
	protected String getBasePathForEntityName(String entityName)
	{
		// With processSet "ps" and a base path P from the superclass, the result is P + "ps" +
		// File.separator; with no processSet it is P unchanged.
		return processSet != null ? super.getBasePathForEntityName(entityName) + processSet + File.separator :
			super.getBasePathForEntityName(entityName);
	}	
}
