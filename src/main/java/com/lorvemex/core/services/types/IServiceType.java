/*
 * Entity describing a kind of service. It holds an id, a name, a definition type and namespace, an
 * implementation type and name, a runtime context, and whether the service can run as a job. The
 * three type constants name kinds of service: built-in, process and class.
 */
package com.lorvemex.core.services.types;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IServiceType extends IKeyedEntity<IServiceTypeKey> {

	public static final String BUILT_IN_SERVICE = "BuiltIn";

	public static final String PROCESS_SERVICE = "Process";

	public static final String CLASS_SERVICE = "Class";

	// Properties
	public static final String PROPERTY_AVAILABLE_AS_JOB = "availableAsJob";

	/**
	 * Only four properties have name constants; the definition and implementation fields have
	 * none.
	 */
	public static final String PROPERTY_NAME = "name";

	public static final String PROPERTY_RUNTIME_CONTEXT = "runtimeContext";

	public static final String PROPERTY_SERVICE_TYPE_ID = "serviceTypeId";

	public void setServiceTypeId(String serviceTypeId) throws PropertyValidationException;

	public String getServiceTypeId();

	public void setName(String name) throws PropertyValidationException;

	public String getName();

	public void setDefinitionType(String definitionType) throws PropertyValidationException;

	public String getDefinitionType();

	public void setDefinitionNamespace(String definitionNamespace) throws PropertyValidationException;

	public String getDefinitionNamespace();

	public void setImplementationType(String implementationType) throws PropertyValidationException;

	public String getImplementationType();

	public void setImplementationName(String implementationName) throws PropertyValidationException;

	public String getImplementationName();

	public void setAvailableAsJob(boolean availableAsJob) throws PropertyValidationException;

	public boolean getAvailableAsJob();

	public void setRuntimeContext(String runtimeContext) throws PropertyValidationException;

	public String getRuntimeContext();
}
