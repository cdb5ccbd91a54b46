package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.servers.IServerConstruction;
import com.lorvemex.core.servers.IWorkingCopyServer;

import javax.xml.namespace.QName;

/**
 * A working copy server for dynamic entities, which is configured after construction from a source
 * definition.
 */
public interface IWorkingCopyDynamicEntityServer<K extends IEntityKey, T extends IKeyedEntity<K>> 
		extends IWorkingCopyServer<K, T>, IServerConstruction {
	
	/**
	 * Sets the source entity definition for the working copies to be
	 * produced by this working copy server.
	 */
	void setSourceEntityDefinition (IEntityDefinition sourceEntityDefinition);

	/**
	 * Sets the QName of the base entity working copy server of which this working copy server also
	 * serves working copies out for.
	 */
	void setBaseEntityWorkingCopyServerQName (QName baseEntityWorkingCopyServerQName);	
}
