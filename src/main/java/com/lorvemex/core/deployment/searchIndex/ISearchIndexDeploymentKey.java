package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the interface for search index deployment keys.
 */
public interface ISearchIndexDeploymentKey
	extends
		IEntityKey
	{
	/****************************
	 * PROPERTY NAME DEFINITIONS
	 ****************************/

	String PROPERTY_SEARCH_INDEX_DEFININTION_ID =
		"searchIndexDefinintionId";
	/**
	 * Together these three properties form the key that identifies one search index deployment.
	 */
	String PROPERTY_RUNTIME_CONTEXT = "runtimeContext";
	String PROPERTY_DEVICE_TYPE = "deviceType";
	
	/******************************
	 * PROPERTY MANIPULATION METHODS
	 ******************************/
	
	/**
	 * Set the search index definition id property for this entity instance.
	 * @param searchIndexDefinitionId
	 *     The search index definition id property for this entity instance.
	 */
	void setSearchIndexDefinitionId(String searchIndexDefinitionId)
		throws PropertyValidationException;
	
	/**
	 * Returns the search index definition id property for this entity instance.
	 * @return
	 *     The search index definition id property for this entity instance.
	 */
	String getSearchIndexDefinitionId();
	
	/**
	 * Set the runtime context property for this entity instance.
	 * @param runtimeContext
	 *     The runtime context property for this entity instance.
	 */
	void setRuntimeContext(String runtimeContext)
		throws PropertyValidationException;
	
	/**
	 * Returns the runtime context property for this entity instance.
	 * @return
	 *     The runtime context property for this entity instance.
	 */
	String getRuntimeContext();
	
	/**
	 * Set the deviceType property for this entity instance.
	 * @param deviceType
	 *     The deviceType property for this entity instance.
	 */
	void setDeviceType(String deviceType)
		throws PropertyValidationException;
	
	/**
	 * Returns the deviceType property for this entity instance.
	 * @return
	 *     The deviceType property for this entity instance.
	 */
	String getDeviceType();
	}
