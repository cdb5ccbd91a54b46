package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the interface for search index deployments.
 */
public interface ISearchIndexDeployment
	extends
		IKeyedEntity<ISearchIndexDeploymentKey>,
		ITimestampedEntity
	{
	/****************************
	 * PROPERTY NAME DEFINITIONS
	 ****************************/

	String PROPERTY_SEARCH_INDEX_DEFININTION_ID =
		"searchIndexDefinintionId";
	/**
	 * Together with the definition id and device type, these name the deployment's key properties,
	 * mirroring ISearchIndexDeploymentKey.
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
	
	/**
	 * Set the version property for this entity instance.
	 * @param version	The version property for this entity instance.
	 */
	void setVersion(IVersion version) throws PropertyValidationException;

	/**
	 * Returns the version property for this entity instance.
	 * @return	The version property for this entity instance.
	 */
	IVersion getVersion();
	}
