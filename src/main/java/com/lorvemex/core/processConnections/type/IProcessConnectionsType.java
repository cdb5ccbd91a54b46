package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Entity for ProcessConnectionsType
 */
public interface IProcessConnectionsType extends IKeyedEntity<IProcessConnectionsTypeKey>
{
	/**
	 * Base name of the entity. Property names below start with a lower-case letter, while the
	 * server's filter names start with an upper-case one.
	 */
	public static final String BASE_ENTITY_NAME = "processConnectionsType";
	
	/**
	 * This also appears in IProcessConnectionsTypeKey with the same value, since the definition ID
	 * is the key of this entity.
	 */
	public static final String PROPERTY_PROCESS_CONNECTIONS_DEF_ID = "processConnectionsDefId";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_DESCRIPTION = "description";
	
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
	
	/**
	 * Set the process type name
	 * @param name name of the process type
	 * @throws PropertyValidationException
	 */
	public void setName(String name) throws PropertyValidationException;
	
	/**
	 * Get the process type name
	 * @return name of the process type
	 */
	public String getName();
	
	/**
	 * Set the description of the process type
	 * @param description details about the process type
	 * @throws PropertyValidationException
	 */
	public void setDescription(String description) throws PropertyValidationException;
	
	/**
	 * Get the description of the process type
	 * @return details about the process type
	 */
	public String getDescription();

	
}
