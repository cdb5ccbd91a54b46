/*
 * Keyed entity for a package that bundles many kinds of definitions: processes, business
 * processes, service types, themes, process connection types, reports, property config mappings,
 * several families of factory and data paths, entity and JAXB class definitions, JSON mix-ins,
 * site-map configs, dependencies and extensions. Many collections share one set of methods: add
 * one item, list items through an Iterator, clear them, and set or get the whole collection as a
 * List or Set. Callers can therefore fill a collection item by item or replace it in one call. The
 * String path adders pair with Set<IString80> setters and getters, so a replacement set must hold
 * wrapped strings. Setters that declare PropertyValidationException may reject input, and callers
 * must handle that checked exception.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.config.IPropertyConfigMapping;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.primitiveWrappers.IString80;
import com.lorvemex.core.process.IProcessExtension;
import com.lorvemex.core.processConnections.type.IProcessConnectionsType;
import com.lorvemex.core.services.types.IServiceType;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Entity representing a package of extended functionality.
 */
public interface IPackage extends IKeyedEntity<IPackageKey> {
	/**
	 * The name of the package ID property.
	 */
	public static final String PROPERTY_PACKAGE_ID = "packageId";

	/**
	 * The name of the NAME property.
	 */
	public static final String PROPERTY_NAME = "name";

	/**
	 * Returns the ID of this package
	 */
	public String getPackageId();

	/**
	 * Sets the ID of this package
	 */
	public void setPackageId(String name) throws PropertyValidationException;

	/**
	 * Returns the name of this package
	 */
	public String getName();

	/**
	 * Sets the name of this package
	 */
	public void setName(String name) throws PropertyValidationException;

	/**
	 * @return the applicableContexts
	 */
	public List<String> getApplicableContexts();

	/**
	 * @return the package type values
	 */
	public PackageType[] getTypeValues();

	/**
	 * The three-value DeployedStatus enum holds the deployment state, and the setter may reject a
	 * value through PropertyValidationException.
	 */
	public void setDeployedStatus(DeployedStatus deployedStatus) throws PropertyValidationException;

	public DeployedStatus getDeployedStatus();

	/**
	 * Returns DeployedStatus values as an array, the counterpart of getTypeValues for PackageType.
	 */
	public DeployedStatus[] getDeployedStatusValues();

	/**
	 * Processes can be added one at a time, walked through listProcesses, emptied with
	 * clearProcesses, or replaced in one call with setProcesses; getProcesses exposes them as a
	 * List.
	 */
	public void addProcess(IPackageProcess process) throws PropertyValidationException;

	public Iterator<IPackageProcess> listProcesses();

	public void clearProcesses();

	public void setProcesses(List<IPackageProcess> process) throws PropertyValidationException;

	public List<IPackageProcess> getProcesses();

	/**
	 * Business processes use the same add, list, clear, set and get pattern, with
	 * IPackageBusinessProcess items.
	 */
	public void addBusinessProcess(IPackageBusinessProcess businessProcess) throws PropertyValidationException;

	public Iterator<IPackageBusinessProcess> listBusinessProcesses();

	public void clearBusinessProcesses();

	public void setBusinessProcesses(List<IPackageBusinessProcess> businessProcess)
			throws PropertyValidationException;

	public List<IPackageBusinessProcess> getBusinessProcesses();

	/**
	 * Service types follow the same pattern with IServiceType items.
	 */
	public void addServiceType(IServiceType serviceType) throws PropertyValidationException;

	public Iterator<IServiceType> listServiceTypes();

	public void clearServiceTypes();

	public void setServiceTypes(List<IServiceType> ServiceType) throws PropertyValidationException;

	public List<IServiceType> getServiceTypes();

	/**
	 * Themes follow the same pattern with IPackageTheme items.
	 */
	public void addTheme(IPackageTheme theme) throws PropertyValidationException;

	public Iterator<IPackageTheme> listThemes();

	public void clearThemes();

	public void setThemes(List<IPackageTheme> theme) throws PropertyValidationException;

	public List<IPackageTheme> getThemes();

	/**
	 * Process connection types follow the same pattern with IProcessConnectionsType items.
	 */
	public void addProcessConnectionsType(IProcessConnectionsType processConnectionType)
			throws PropertyValidationException;

	public Iterator<IProcessConnectionsType> listProcessConnectionsTypes();

	public void clearProcessConnectionsTypes();

	public void setProcessConnectionsTypes(List<IProcessConnectionsType> processConnectionType)
			throws PropertyValidationException;

	public List<IProcessConnectionsType> getProcessConnectionsTypes();

	/**
	 * Gets the set of class names that define messages for the list of processes in this package
	 */
	public Iterator<String> getMessageResourceClasses();

	/**
	 * Returns true if any of the processes in the list have messageResourceClasses
	 */
	public boolean getHasMessageResources();

	/**
	 * Get the list of processes for a given message id
	 */
	public Iterator<IPackageProcess> listProcessesForMessages(String messageId);

	/**
	 * The adder and iterator work on plain Strings, while the setter and getter use
	 * Set<IString80>, so a caller replacing the whole set must wrap each path first.
	 */
	public void addEntityFactoryPath(String path) throws PropertyValidationException;

	public Iterator<String> listEntityFactoryPaths();

	public void clearEntityFactoryPaths();

	public void setEntityFactoryPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getEntityFactoryPaths();

	/**
	 * DB server factory paths use the same String-in, Set<IString80>-out pattern.
	 */
	public void addDBServerFactoryPath(String path) throws PropertyValidationException;

	public Iterator<String> listDBServerFactoryPaths();

	public void clearDBServerFactoryPaths();

	public void setDBServerFactoryPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getDBServerFactoryPaths();

	/**
	 * List filter factory paths use the same pattern.
	 */
	public void addListFilterFactoryPath(String path) throws PropertyValidationException;

	public Iterator<String> listListFilterFactoryPaths();

	public void clearListFilterFactoryPaths();

	public void setListFilterFactoryPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getListFilterFactoryPaths();

	/**
	 * XML serializer factory paths use the same pattern.
	 */
	public void addXMLSerializerFactoryPath(String path) throws PropertyValidationException;

	public Iterator<String> listXMLSerializerFactoryPaths();

	public void clearXMLSerializerFactoryPaths();

	public void setXMLSerializerFactoryPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getXMLSerializerFactoryPaths();

	/**
	 * XML deserializer factory paths use the same pattern.
	 */
	public void addXMLDeserializerFactoryPath(String path) throws PropertyValidationException;

	public Iterator<String> listXMLDeserializerFactoryPaths();

	public void clearXMLDeserializerFactoryPaths();

	public void setXMLDeserializerFactoryPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getXMLDeserializerFactoryPaths();

	/**
	 * Default data paths use the same String and Set<IString80> pattern.
	 */
	public void addDefaultDataPath(String path) throws PropertyValidationException;

	public Iterator<String> listDefaultDataPaths();

	public void clearDefaultDataPaths();

	public void setDefaultDataPaths(Set<IString80> paths) throws PropertyValidationException;

	public Set<IString80> getDefaultDataPaths();

	/**
	 * This overloads addProcess by parameter type, so Java picks this version for an
	 * IPropertyConfigMapping argument; it sits with the property config mapping list, clear and
	 * set methods.
	 */
	public void addProcess(IPropertyConfigMapping config) throws PropertyValidationException;

	public Iterator<IPropertyConfigMapping> listPropertyConfigMappings();

	public void clearPropertyConfigMappings();

	public void setPropertyConfigMappings(List<IPropertyConfigMapping> process)
			throws PropertyValidationException;

	public List<IPropertyConfigMapping> getPropertyConfigMappings();

	/**
	 * Deployment configs have only this List getter; no adder or setter is declared.
	 */
	public List<IDeploymentConfig> getDeploymentConfig();

	/**
	 * Reports follow the same add, list, clear, set and get pattern.
	 */
	public void addReport(IPackageReport report) throws PropertyValidationException;

	public Iterator<IPackageReport> listReports();

	public void clearReports();

	public void setReports(List<IPackageReport> process) throws PropertyValidationException;

	public List<IPackageReport> getReports();

	/**
	 * These definition lists have getters only; no adder or setter is declared for them here.
	 */
	public List<IPackageEntitiesDef> getPackageEntitiesDef();

	public List<IPackageEntityOverridesDef> getPackageEntityOverridesDef();

	public List<IPackageJAXBClassesDef> getPackageJAXBClassesDef();

	public List<IPackageJsonMixInsDef> getPackageJsonMixInsDef();

	public List<IPackageSiteMapConfigsDef> getPackageSiteMapConfigsDef();

	/**
	 * List filter, server and server override definitions are single objects, each with a getter
	 * and a setter that declares no checked exception.
	 */
	public IPackageListFiltersDef getPackageListFiltersDef();

	public void setPackageListFiltersDef(IPackageListFiltersDef packageListFiltersDef);

	public IPackageServersDef getPackageServersDef();

	public void setPackageServersDef(IPackageServersDef packageServersDef);

	public IPackageServerOverridesDef getPackageServerOverridesDef();

	public void setPackageServerOverridesDef(IPackageServerOverridesDef packageServerOverridesDef);

	public List<ISchemaDeploymentOverridesDef> getSchemaDeploymentOverrides();

	/**
	 * Function mapper definitions can be replaced as a whole List through the setter.
	 */
	public List<IFunctionMapperDef> getFunctionMapperDefs();

	public void setFunctionMapperDefs(List<IFunctionMapperDef> list);

	/**
	 * Unlike the other path families, items are IFactoryPath objects carrying a path and an
	 * Integer priority, and the Set holds those objects rather than IString80.
	 */
	public void addFieldFormatValidatorFactoryPath(IFactoryPath factoryPath) throws PropertyValidationException;

	public Iterator<IFactoryPath> listFieldFormatValidatorFactoryPaths();

	public void clearFieldFormatValidatorFactoryPaths();

	public void setFieldFormatValidatorFactoryPaths(Set<IFactoryPath> paths)
			throws PropertyValidationException;

	public Set<IFactoryPath> getFieldFormatValidatorFactoryPaths();

	/**
	 * The resource name setter declares no PropertyValidationException, unlike the package id and
	 * name setters.
	 */
	public String getResourceName();

	public void setResourceName(String resourceName);

	/**
	 * Sets the extensions
	 */
	public void setExtensions(List<IProcessExtension> extensions) throws PropertyValidationException;

	/**
	 * Returns the extensions
	 */
	public List<IProcessExtension> getExtensions();

	/**
	 * Each dependency names another package by packageId.
	 */
	public void setDependencies(List<IPackageDependency> dependencies) throws PropertyValidationException;

	public List<IPackageDependency> getDependencies();

	/**
	 * @return the package extension registrars which are used to create the corresponding extension
	 */

	public List<String> getPackageExtensionRegistrars();

	/**
	 * Set Package extension registrars
	 */
	public void setPackageExtensionRegistrars(List<String> packageExtensionRegistrars);
}
