package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.processConnections.type.IProcessConnectionsTypeKey;

/**
 * A IConnectedProcessServiceDefinition allows a CoreService implementations to determine if
 * changes have been made to process connection data by considering the process
 * connection key when querying for data.
 */
public interface IConnectedProcessServiceDefinition extends
		ITimedServiceDefinition {

	/**
	 * Sets the process connections type key uniquely identifying the process
	 * connections type data of the service instance with respect to which the
	 * query or operation is being performed.
	 */
	public abstract void setProcessConnectionsTypeKey(
			IProcessConnectionsTypeKey key) throws PropertyValidationException;

	/**
	 * Gets the process connections type key uniquely identifying the process
	 * connections type data of the service instance with respect to which the
	 * query or operation is being performed.
	 * 
	 * @return The IProcessConnectionsTypeKey for the data type.
	 */
	public abstract IProcessConnectionsTypeKey getProcessConnectionsTypeKey();

}
