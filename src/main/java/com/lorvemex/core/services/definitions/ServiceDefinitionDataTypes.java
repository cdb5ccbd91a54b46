package com.lorvemex.core.services.definitions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.services.types.IServiceType;
import com.lorvemex.core.services.types.IServiceTypeKey;

/**
 * A helper class that defines the application process data types used for 
 * service definitions and service types.
 *
 */
public class ServiceDefinitionDataTypes {
	
	/**
	 * The name of a data type of IServiceDefinitionKey.
	 */
	public static final String SERVICE_DEFINITION_KEY_DATA_NAME	           = "lorvemex.core.ServiceDefinitionKey";
	
	/**
	 * The data type for service definition keys.
	 */
	public static final IApplicationProcessDataType SERVICE_DEFINITION_KEY_DATA = 
			new ApplicationProcessDataType(SERVICE_DEFINITION_KEY_DATA_NAME, 
					IServiceDefinitionKey.class.getName());

	/**
	 * The name of a data type of IServiceDefinition.
	 */
	public static final String SERVICE_DEFINITION_DATA_NAME	           = "lorvemex.core.ServiceDefinition";
	
	/**
	 * The data type for service definitions.
	 */
	public static final IApplicationProcessDataType SERVICE_DEFINITION_DATA = 
			new ApplicationProcessDataType(SERVICE_DEFINITION_DATA_NAME, 
					IServiceDefinition.class.getName());

	/**
	 * The name of a data type of IServiceTypeKey.
	 */
	public static final String SERVICE_TYPE_KEY_DATA_NAME	= "lorvemex.core.ServiceTypeKey";
	
	/**
	 * The data type for service type keys.
	 */
	public static final IApplicationProcessDataType SERVICE_TYPE_KEY_DATA = 
			new ApplicationProcessDataType(SERVICE_TYPE_KEY_DATA_NAME, 
					IServiceTypeKey.class.getName());

	/**
	 * The name of a data type of IServiceType.
	 */
	public static final String SERVICE_TYPE_DATA_NAME	= "lorvemex.core.ServiceType";
	
	/**
	 * The data type for service type data.
	 */
	public static final IApplicationProcessDataType SERVICE_TYPE_DATA = 
			new ApplicationProcessDataType(SERVICE_TYPE_DATA_NAME, 
					IServiceType.class.getName());
	
}
