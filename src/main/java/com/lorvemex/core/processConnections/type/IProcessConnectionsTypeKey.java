package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key for ProcessConnectionsType
 */
public interface IProcessConnectionsTypeKey extends IEntityKey
{
	/**
	 * This must match IProcessConnectionsType.PROPERTY_PROCESS_CONNECTIONS_DEF_ID, since the key
	 * and the entity share this property.
	 */
	public static final String PROPERTY_PROCESS_CONNECTIONS_DEF_ID = "processConnectionsDefId";
	
	/**
	 * Set the ID of the Process Connections Definition the process type contains connections for
	 * @param processConnectionsDefId ID of Process Connections Definition
	 * @throws PropertyValidationException
	 */
	public void setProcessConnectionsDefId(String processConnectionsDefId) throws PropertyValidationException;
	
	/**
	 * Get the ID of the Process Connections Definition the process type contains connections for
	 * @return ID of Process Connections Definition
	 */
	public String getProcessConnectionsDefId();
}
