/*
 * Holds a package definition as an object that JAXB binds to and from XML by direct field access,
 * with propOrder fixing the order of child elements on output. Most content sits in lists or
 * insertion-ordered sets that share a pattern: add appends one item, list returns an iterator,
 * clear empties the collection in place, and set or get swap in or hand out the live collection,
 * so callers holding a returned collection see later changes. The path sets store each string
 * wrapped and unwrap it into a fresh list when listed. Message resource class names are not stored
 * but derived on demand by walking processes, then themes. The entity key is built from packageId
 * and can write packageId back.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.config.DeploymentConfig;
import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.config.IPropertyConfigMapping;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.primitiveWrappers.IString80;
import com.lorvemex.core.primitiveWrappers.String80;
import com.lorvemex.core.process.IProcessExtension;
import com.lorvemex.core.processConnections.type.IProcessConnectionsType;
import com.lorvemex.core.processConnections.type.ProcessConnectionsType;
import com.lorvemex.core.services.types.IServiceType;
import com.lorvemex.core.services.types.ServiceType;
import com.lorvemex.core.utilities.PropertyConfigMapping;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of the package entity interface.
 * Consists primarily of
 * - Unique identifier for the package, being a string representing the Java package
 *   on which the Java resources, processes, forms, reports, etc. are located
 * - List of processes to include as top-level processes
 * - List of reports to include
 * - List of message classes included with the package
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Package", namespace = "http://www.lorvemex.com/core", propOrder = {
		"packageId",
		"name",
		"applicableContexts",
		"deployedStatus",
		"processes", 
		"themes",
		"businessProcesses",
		"serviceTypes",
		"processConnectionsTypes",
		"entityFactoryPaths",
		"dbServerFactoryPaths",
		"listFilterFactoryPaths",
		"xmlSerializerFactoryPaths",
		"xmlDeserializerFactoryPaths",
		"defaultDataPaths",
		"propertyConfigMappings",
		"deploymentConfig",
		"reports",
		"packageEntitiesDef",
		"packageEntityOverridesDef",
		"packageJAXBClassesDef",
		"packageJsonMixInsDef",
		"packageListFiltersDef",
		"packageServersDef",
		"packageServerOverridesDef",
		"packageSiteMapConfigsDef",
	    "schemaDeploymentOverrides",
	    "functionMappers",
	    "fieldFormatValidatorFactoryPaths",
	    "anyElements",
	    "extensions",
	    "dependencies",
	    "packageExtensionRegistrars"
	})
@XmlRootElement(name = "package", namespace = "http://www.lorvemex.com/core")
public class Package implements IPackage {

    // ******************* Definition Attributes *********************

    private static final long serialVersionUID = 1L;

    /*
     * Constant related to Entity Implementation
     */
    public static final String ENTITY_NAME = "package";

    /** Qualified name of the entity */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "package", "core");

    /** Constant for Maximum Package Identifier length */
    public static final int MAX_PACKAGE_ID_LENGTH = 40;

    /** Constant for Maximum Name length */
    public static final int MAX_NAME_LENGTH = 80;

    /** Constant for Maximum URL length */
    public static final int MAX_URL_LENGTH = 200;

    /** Unique identifier for the package (Java package the classes are located in) */
    private String packageId = "";

    /** Name of the package */
    private String name = null;

    /** Business contexts to which this is applicable */
    @XmlElementWrapper(name="applicableContexts")
    @XmlElement(name="context")
    private List<String> applicableContexts = new ArrayList<String>();

    /** Deployed flag of the package */
    private DeployedStatus deployedStatus = DeployedStatus.NOT_DEPLOYED;

    /** List of processes */
    @XmlElement(name="packageProcess", type=PackageProcess.class)
    private List<IPackageProcess> processes = new ArrayList<IPackageProcess>();
    
    /** List of themes */
    @XmlElement(name="packageTheme", type=PackageTheme.class)
    private List<IPackageTheme> themes = new ArrayList<IPackageTheme>();


	/** List of business processes */
    @XmlElement(name="packageBusinessProcess", type=PackageBusinessProcess.class)
    private List<IPackageBusinessProcess> businessProcesses = new ArrayList<IPackageBusinessProcess>();

	/** List of Service Types*/
    @XmlElement(name="serviceType", type=ServiceType.class)
    private List<IServiceType> serviceTypes = new ArrayList<IServiceType>();

    /** List of Process Connections Types */
    @XmlElement(name="processConnectionsType", type=ProcessConnectionsType.class)
    private List<IProcessConnectionsType> processConnectionsTypes = new ArrayList<IProcessConnectionsType>();

    
    /** String representation of Entity Factory Paths */
    @XmlElement(name="entityFactoryPath", type=String80.class)
    private Set<IString80> entityFactoryPaths = new LinkedHashSet<IString80>();
    
    /** String representation of DB Server Factory Paths */
    @XmlElement(name="dbServerFactoryPath", type=String80.class)
    private Set<IString80> dbServerFactoryPaths = new LinkedHashSet<IString80>();
    
    /** String representation of List Filter Factory Paths */
    @XmlElement(name="listFilterFactoryPath", type=String80.class)
    private Set<IString80> listFilterFactoryPaths = new LinkedHashSet<IString80>();
    
    /** String representation of XMLSerializer Factory Paths */
    @XmlElement(name="xmlSerializerFactoryPath", type=String80.class)
    private Set<IString80> xmlSerializerFactoryPaths = new LinkedHashSet<IString80>();
    
    /** String representation of XMLDeserializer Factory Paths */
    @XmlElement(name="xmlDeserializerFactoryPath", type=String80.class)
    private Set<IString80> xmlDeserializerFactoryPaths = new LinkedHashSet<IString80>();
    
    
    /** String representation of Default Data Paths */
    @XmlElement(name="defaultDataPath", type=String80.class)
    private Set<IString80> defaultDataPaths = new LinkedHashSet<IString80>();
    
    /** List of Property Config Mappings */
    @XmlElement(name="propertyConfigMapping", type=PropertyConfigMapping.class)
    private List<IPropertyConfigMapping> propertyConfigMappings = new ArrayList<IPropertyConfigMapping>();
    
    /** The deployment configuration. */
    @XmlElement(name="deployment", type=DeploymentConfig.class)
    private List<IDeploymentConfig> deploymentConfig;

    /** List of reports */
    @XmlElement(name="packageReport", type=PackageReport.class)
    private List<IPackageReport> reports = new ArrayList<IPackageReport>();

    // Entity definition lists, like most list fields here, start empty, so a package built in code
    // returns an empty list rather than null from their getters.
    @XmlElement(name="packageEntitiesDef", type=PackageEntitiesDef.class)
    private List<IPackageEntitiesDef> packageEntitiesDef = new ArrayList<IPackageEntitiesDef>();

    @XmlElement(name="packageEntityOverridesDef", type=PackageEntityOverridesDef.class)
    private List<IPackageEntityOverridesDef> packageEntityOverridesDef = new ArrayList<IPackageEntityOverridesDef>();
    
    @XmlElement(name="packageJAXBClassesDef", type=PackageJAXBClassesDef.class)
    private List<IPackageJAXBClassesDef> packageJAXBClassesDef = new ArrayList<IPackageJAXBClassesDef>();

    @XmlElement(name="packageJsonMixInsDef", type=PackageJsonMixInsDef.class)
    private List<IPackageJsonMixInsDef> packageJsonMixInsDef = new ArrayList<IPackageJsonMixInsDef>();

    // Single-valued definitions have no initializer and stay null when their element is absent
    // from the XML and no setter has been called.
    @XmlElement(name="packageListFiltersDef", type=PackageListFiltersDef.class)
    private IPackageListFiltersDef packageListFiltersDef;

    @XmlElement(name="packageServersDef", type=PackageServersDef.class)
    private IPackageServersDef packageServersDef;

    @XmlElement(name="packageServerOverridesDef", type=PackageServerOverridesDef.class)
    private IPackageServerOverridesDef packageServerOverridesDef;

    // Held as one object but read through getPackageSiteMapConfigsDef as a list of zero or one
    // item.
    @XmlElement(name="packageSiteMapConfigsDef", type=PackageSiteMapConfigsDef.class)
    private IPackageSiteMapConfigsDef packageSiteMapConfigsDef;
    
    // The XML element name ends in "Def" while the field does not; propOrder lists field names,
    // not element names, so a rename of the field must be mirrored in propOrder.
    @XmlElement(name="schemaDeploymentOverridesDef", type=SchemaDeploymentOverridesDef.class)
    private List<ISchemaDeploymentOverridesDef> schemaDeploymentOverrides = new ArrayList<ISchemaDeploymentOverridesDef>();

    // No initializer, so getFunctionMapperDefs returns null until a setter or unmarshalling
    // assigns a list; every functionMapper element is written inside one functionMappers wrapper.
    @XmlElementWrapper(name="functionMappers")
    @XmlElement(name="functionMapper", type=FunctionMapperDef.class)
    private List<IFunctionMapperDef> functionMappers;

    // Unlike the other path sets, entries are stored as factory-path objects rather than wrapped
    // strings, and their iterator yields those objects directly.
    @XmlElement(name="fieldFormatValidatorFactoryPath", type=FactoryPath.class)
    private Set<IFactoryPath> fieldFormatValidatorFactoryPaths = new LinkedHashSet<IFactoryPath>();
    
    // Catches child elements no other field maps; with lax set, elements whose type JAXB knows
    // become bound objects and the rest are kept as DOM elements. Created lazily in
    // getAnyElements.
    @XmlAnyElement(lax=true)
    private List<Object> anyElements;
    
    // Both element names feed one list; the element name picks the implementation class when
    // reading, and the class picks the name when writing, so each entry keeps its kind across a
    // round trip.
    @XmlElementWrapper(name="extensions")
    @XmlElements({
        @XmlElement(name="packageExtension", type=PackageExtension.class),
        @XmlElement(name="webPackageExtension", type=WebPackageExtension.class)
    })
    private List<IProcessExtension> extensions = new ArrayList<IProcessExtension>();

    @XmlElementWrapper(name="dependencies")
    @XmlElement(name="packageDependency", type=PackageDependency.class)
    private List<IPackageDependency> dependencies = new ArrayList<IPackageDependency>();
    
    // Registrars are plain strings, one packageExtensionRegistrar element each inside a single
    // wrapper.
    @XmlElementWrapper(name="packageExtensionRegistrars")
    @XmlElement(name="packageExtensionRegistrar", type=String.class)
    private List<String> packageExtensionRegistrars = new ArrayList<String>();
    
	/** identifier for this resource instance */
	@XmlTransient
	private String resourceName;

    // ******************* Common Attributes *********************

    /** The unique identifier for the object */
    @XmlTransient
    private String id = null;

    // *************** Getter and Setter methods *******************


    @Override
    public String getPackageId() {
        // Returns "" rather than null when never set, since the field starts empty; setPackageId
        // and setKeyProperties can still store null.
        return packageId;
    }

    // The annotation bounds match MAX_PACKAGE_ID_LENGTH, but the body checks nothing, so the
    // length limit holds only if a caller enforces the annotation.
    @Override
    @ValidateString(minLength = 0, maxLength=40)
    public void setPackageId(String packageId) throws PropertyValidationException {

        this.packageId = packageId;

    }


    @Override
    public String getName() {
        // Null is mapped to "" here, so callers cannot tell an unset name from an empty one; the
        // field itself stays null and no name element is written for it.
        return name == null ? "" : name;
    }

    // Required with length 1 to 80 matches MAX_NAME_LENGTH; as with the identifier, the body
    // stores the value unchecked.
    @Required
    @ValidateString(minLength = 1, maxLength=80)
    public void setName(String name) throws PropertyValidationException {
        this.name = name;
    }

    public List<String> getApplicableContexts() {
        // Live list: contexts added through it are marshalled as context elements inside
        // applicableContexts.
        return applicableContexts;
    }



    public PackageType[] getTypeValues() {
        // values() builds a new array on each call, so callers may modify the result without
        // affecting the enum.
        return PackageType.values();
    }

    public void setDeployedStatus(DeployedStatus deployedStatus) throws PropertyValidationException {

        // Stored unchecked; null is accepted and replaces the NOT_DEPLOYED default.
        this.deployedStatus = deployedStatus;

    }

    public DeployedStatus getDeployedStatus() {
        return this.deployedStatus;
    }

    public DeployedStatus[] getDeployedStatusValues() {
        return DeployedStatus.values();
    }

    public void addProcess(IPackageProcess process)
    throws PropertyValidationException {
        // Appends with no duplicate check, so adding the same process twice lists it twice; throws
        // NullPointerException if setProcesses stored null.
        this.processes.add(process);
    }

    public Iterator<IPackageProcess> listProcesses() {
        // Iterates the live list, so remove() on the iterator deletes from the package, and
        // changing the list during iteration fails with ConcurrentModificationException.
        return this.processes.iterator();
    }

    public void clearProcesses() {
        // Empties the current list in place; if that list came from setProcesses, the caller's
        // copy is emptied too.
        this.processes.clear();
    }

    public void setProcesses(List<IPackageProcess> processes) throws PropertyValidationException {
        // Keeps the caller's list by reference instead of copying it, so later adds and clears
        // here change that same list.
        this.processes = processes;
    }

    public List<IPackageProcess> getProcesses() {
        return this.processes;
    }

	// Business processes follow the same add, list, clear, set and get pattern as processes, with
	// the same sharing of the live list.
	public void addBusinessProcess(IPackageBusinessProcess businessProcess)
    throws PropertyValidationException {
        this.businessProcesses.add(businessProcess);
    }

    public Iterator<IPackageBusinessProcess> listBusinessProcesses() {
        return this.businessProcesses.iterator();
    }

    public void clearBusinessProcesses() {
        this.businessProcesses.clear();
    }

    public void setBusinessProcesses(List<IPackageBusinessProcess> businessProcesses) throws PropertyValidationException {
        this.businessProcesses = businessProcesses;
    }

    @Override
    public List<IPackageBusinessProcess> getBusinessProcesses() {
        return this.businessProcesses;
    }

    // Themes follow the process pattern; their message resources also feed
    // getMessageResourceClasses.
    public void addTheme(IPackageTheme theme)
    throws PropertyValidationException {
        this.themes.add(theme);
    }

    public Iterator<IPackageTheme> listThemes() {
        return this.themes.iterator();
    }

    public void clearThemes() {
        this.themes.clear();
    }

    public void setThemes(List<IPackageTheme> themes) throws PropertyValidationException {
        this.themes = themes;
    }

    public List<IPackageTheme> getThemes() {
        return this.themes;
    }

	// Service types follow the same live-list pattern as processes.
	public void addServiceType(IServiceType serviceType)
    throws PropertyValidationException {
        this.serviceTypes.add(serviceType);
    }

    public Iterator<IServiceType> listServiceTypes() {
        return this.serviceTypes.iterator();
    }

    public void clearServiceTypes() {
        this.serviceTypes.clear();
    }

    public void setServiceTypes(List<IServiceType> serviceTypes) throws PropertyValidationException {
        this.serviceTypes = serviceTypes;
    }

    @Override
    public List<IServiceType> getServiceTypes() {
        return this.serviceTypes;
    }

	// Process connections types follow the same live-list pattern as processes.
	public void addProcessConnectionsType(IProcessConnectionsType processConnectionsType)
    throws PropertyValidationException {
        this.processConnectionsTypes.add(processConnectionsType);
    }

    public Iterator<IProcessConnectionsType> listProcessConnectionsTypes() {
        return this.processConnectionsTypes.iterator();
    }

    public void clearProcessConnectionsTypes() {
        this.processConnectionsTypes.clear();
    }

    public void setProcessConnectionsTypes(List<IProcessConnectionsType> processConnectionsTypes) throws PropertyValidationException {
        this.processConnectionsTypes = processConnectionsTypes;
    }

    @Override
    public List<IProcessConnectionsType> getProcessConnectionsTypes() {
        return this.processConnectionsTypes;
    }


    public void addEntityFactoryPath(String entityFactoryPath)
    throws PropertyValidationException {
        // Wraps the string in String80 before storing; whether a repeated path is dropped depends
        // on the wrapper's equals and hashCode, since the set decides duplicates by them.
        this.entityFactoryPaths.add(new String80(entityFactoryPath));
    }

    @Override
    public Iterator<String> listEntityFactoryPaths() {
    	// Copies unwrapped values into a new list, so the iterator reads a snapshot: its remove()
    	// leaves the set alone and later adds do not disturb it. Adding "a.Factory" then
    	// "b.Factory" yields them in that order because the set keeps insertion order.
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: entityFactoryPaths) {
    		// The cast assumes the wrapper holds a String; any other value throws
    		// ClassCastException.
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}

    public void clearEntityFactoryPaths() {
        this.entityFactoryPaths.clear();
    }
    
    // Replaces the set by reference; the replacement's own ordering then applies, so a plain
    // HashSet would lose insertion order in listEntityFactoryPaths.
    public void setEntityFactoryPaths(Set<IString80> entityFactoryPaths) 
    throws PropertyValidationException {
        this.entityFactoryPaths = entityFactoryPaths;
    }
    
    public Set<IString80> getEntityFactoryPaths() {
        return this.entityFactoryPaths;
    }

    // DB server factory paths use the same wrap-on-add and snapshot-on-list pattern as entity
    // factory paths.
    public void addDBServerFactoryPath(String dbServerFactoryPath)
    throws PropertyValidationException {
        this.dbServerFactoryPaths.add(new String80(dbServerFactoryPath));
    }

    @Override
    public Iterator<String> listDBServerFactoryPaths() {
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: dbServerFactoryPaths) {
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}

    public void clearDBServerFactoryPaths() {
        this.dbServerFactoryPaths.clear();
    }
    
    public void setDBServerFactoryPaths(Set<IString80> dbServerFactoryPaths) 
    throws PropertyValidationException {
        this.dbServerFactoryPaths = dbServerFactoryPaths;
    }
    
    public Set<IString80> getDBServerFactoryPaths() {
        return this.dbServerFactoryPaths;
    }
    
    // List filter factory paths use the same wrap-on-add and snapshot-on-list pattern.
    public void addListFilterFactoryPath(String listFilterFactoryPath)
    throws PropertyValidationException {
        this.listFilterFactoryPaths.add(new String80(listFilterFactoryPath));
    }

    @Override
    public Iterator<String> listListFilterFactoryPaths() {
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: listFilterFactoryPaths) {
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}

    public void clearListFilterFactoryPaths() {
        this.listFilterFactoryPaths.clear();
    }
    
    public void setListFilterFactoryPaths(Set<IString80> listFilterFactoryPaths) 
    throws PropertyValidationException {
        this.listFilterFactoryPaths = listFilterFactoryPaths;
    }
    
    public Set<IString80> getListFilterFactoryPaths() {
        return this.listFilterFactoryPaths;
    }

    // XML serializer factory paths use the same wrap-on-add and snapshot-on-list pattern.
    public void addXMLSerializerFactoryPath(String xmlSerializerFactoryPath)
    throws PropertyValidationException {
        this.xmlSerializerFactoryPaths.add(new String80(xmlSerializerFactoryPath));
    }

    @Override
    public Iterator<String> listXMLSerializerFactoryPaths() {
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: xmlSerializerFactoryPaths) {
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}

    public void clearXMLSerializerFactoryPaths() {
        this.xmlSerializerFactoryPaths.clear();
    }

    public void setXMLSerializerFactoryPaths(Set<IString80> xmlSerializerFactoryPaths) 
    throws PropertyValidationException {
        this.xmlSerializerFactoryPaths = xmlSerializerFactoryPaths;
    }
    
    public Set<IString80> getXMLSerializerFactoryPaths() {
        return this.xmlSerializerFactoryPaths;
    }

    // XML deserializer factory paths use the same wrap-on-add and snapshot-on-list pattern.
    public void addXMLDeserializerFactoryPath(String xmlDeserializerFactoryPath)
    throws PropertyValidationException {
        this.xmlDeserializerFactoryPaths.add(new String80(xmlDeserializerFactoryPath));
    }

    @Override
    public Iterator<String> listXMLDeserializerFactoryPaths() {
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: xmlDeserializerFactoryPaths) {
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}

    public void clearXMLDeserializerFactoryPaths() {
        this.xmlDeserializerFactoryPaths.clear();
    }
    
    public void setXMLDeserializerFactoryPaths(Set<IString80> xmlDeserializerFactoryPaths) 
    throws PropertyValidationException {
        this.xmlDeserializerFactoryPaths = xmlDeserializerFactoryPaths;
    }
    
    public Set<IString80> getXMLDeserializerFactoryPaths() {
        return this.xmlDeserializerFactoryPaths;
    }

    // Default data paths use the same wrap-on-add and snapshot-on-list pattern.
    public void addDefaultDataPath(String defaultDataPath)
    throws PropertyValidationException {
        this.defaultDataPaths.add(new String80(defaultDataPath));
    }
    
    @Override
    public Iterator<String> listDefaultDataPaths() {
    	List<String> retVal = new ArrayList<String>();
    	for (IString80 string80: defaultDataPaths) {
    		retVal.add((String) string80.getValue());
    	}
        return retVal.iterator();
	}
    
    public void clearDefaultDataPaths() {
        this.defaultDataPaths.clear();
    }
    
    public void setDefaultDataPaths(Set<IString80> defaultDataPaths) 
    throws PropertyValidationException {
        this.defaultDataPaths = defaultDataPaths;
    }
    
    public Set<IString80> getDefaultDataPaths() {
        return this.defaultDataPaths;
    }
    
    
	// Despite sharing the addProcess name, this overload appends to the property config mappings;
	// Java chooses the overload by the argument's declared type, and a type implementing both
	// interfaces needs a cast to compile.
	public void addProcess(IPropertyConfigMapping propertyConfigMapping)
    throws PropertyValidationException {
        this.propertyConfigMappings.add(propertyConfigMapping);
    }

    @Override
    public Iterator<IPropertyConfigMapping> listPropertyConfigMappings() {
        // Unlike the path lists, this iterator is over the live list, so its remove() deletes
        // mappings.
        return this.propertyConfigMappings.iterator();
    }

    public void clearPropertyConfigMappings() {
        this.propertyConfigMappings.clear();
    }

    public void setPropertyConfigMappings(List<IPropertyConfigMapping> propertyConfigMappings) 
    throws PropertyValidationException {
        this.propertyConfigMappings = propertyConfigMappings;
    }

    public List<IPropertyConfigMapping> getPropertyConfigMappings() {
        return this.propertyConfigMappings;
    }

    // Rebuilds the list on every call, so the iterator reflects processes and themes as they are
    // now and does not track later changes.
    public Iterator<String> getMessageResourceClasses() {

        // Use the internal method to build a list
        return getMessageResourceClassesList().iterator();
    }

    // Collects distinct class names in first-seen order, processes before themes. A process with X
    // and Y plus a theme with Y and Z gives [X, Y, Z]; the second Y is skipped by the contains
    // check.
    private List<String> getMessageResourceClassesList() {
        List<String> retVal = new ArrayList<String>();

        Iterator<IPackageProcess> processList = this.processes.iterator();

        // Run through each process
        while (processList.hasNext()) {
        	IPackageProcess process = processList.next();

            // Each process must return a non-null collection here; a null would throw
            // NullPointerException and abort the whole list.
            Iterator<IMessageResourceElement> messageResourceList = process.getMessageResourceClasses().iterator();
            while (messageResourceList.hasNext()) {
                IMessageResourceElement messageResourceClass = messageResourceList.next();

                // contains is a linear scan of names gathered so far, which keeps first-seen order
                // without a separate set.
                if (!retVal.contains(messageResourceClass.getClassName())) {
                    retVal.add(messageResourceClass.getClassName());
                }
            }
        }

        Iterator<IPackageTheme> themeList = this.themes.iterator();

        // Run through each theme
        while (themeList.hasNext()) {
        	IPackageTheme theme = themeList.next();

            // Themes expose their entries through getMessageResources instead of
            // getMessageResourceClasses; names are checked against those already taken from
            // processes, so a class shared by both appears once.
            Iterator<IMessageResourceElement> messageResourceList = theme.getMessageResources().iterator();
            while (messageResourceList.hasNext()) {
                IMessageResourceElement messageResourceClass = messageResourceList.next();

                if (!retVal.contains(messageResourceClass.getClassName())) {
                    retVal.add(messageResourceClass.getClassName());
                }
            }
        }


        return retVal;
    }

    public boolean getHasMessageResources() {
        // Builds the full list only to test its size, so each call walks every process and theme.
        return this.getMessageResourceClassesList().size() > 0;
    }

    public Iterator<IPackageProcess> listProcessesForMessages(String messageClassName) {
        List<IPackageProcess> retVal = new ArrayList<IPackageProcess>();
        return retVal.iterator();
    }
    
    
    
	@Override
	public List<IDeploymentConfig> getDeploymentConfig() {
		
		// The field has no initializer, so XML without deployment elements leaves it null;
		// creating it here gives callers a list whose additions are kept and marshalled.
		if (deploymentConfig == null) {
			this.deploymentConfig = new ArrayList<IDeploymentConfig>();
		} 

		return this.deploymentConfig;
	}

    public void addReport(IPackageReport report)
    throws PropertyValidationException {
        // Appends with no duplicate check; throws NullPointerException if setReports stored null.
        this.reports.add(report);
    }

    public Iterator<IPackageReport> listReports() {
        return this.reports.iterator();
    }

    public void clearReports() {
        this.reports.clear();
    }

    // Required marks the list as mandatory, but the body accepts null, after which addReport,
    // listReports and clearReports throw NullPointerException.
    @Required
    public void setReports(List<IPackageReport> reports) throws PropertyValidationException {
        this.reports = reports;
    }

    public List<IPackageReport> getReports() {
        return this.reports;
    }


	@Override
	public List<IPackageEntitiesDef> getPackageEntitiesDef() {
		return this.packageEntitiesDef;
	}

	@Override
	public List<IPackageEntityOverridesDef> getPackageEntityOverridesDef() {
		return this.packageEntityOverridesDef;
	}

    @Override
    public List<IPackageJAXBClassesDef> getPackageJAXBClassesDef() {
        return this.packageJAXBClassesDef;
    }

	@Override
	public List<IPackageJsonMixInsDef> getPackageJsonMixInsDef(){
		return this.packageJsonMixInsDef;
	}

	public List<IPackageSiteMapConfigsDef> getPackageSiteMapConfigsDef() {
		// Wraps the single definition so callers can treat it like the list-valued definitions;
		// both returned lists are immutable, so adding to them throws
		// UnsupportedOperationException and never sets the field.
		if (this.packageSiteMapConfigsDef != null) {
			return Collections.<IPackageSiteMapConfigsDef>singletonList(this.packageSiteMapConfigsDef);
		} else {
			return Collections.emptyList();
		}
	}

	// May return null when the element was absent and no setter was called.
	public IPackageListFiltersDef getPackageListFiltersDef() {
		return this.packageListFiltersDef;
	}

	public void setPackageListFiltersDef(IPackageListFiltersDef packageListFiltersDef) {
		this.packageListFiltersDef = packageListFiltersDef;
	}

	@Override
	public IPackageServersDef getPackageServersDef() {
	    return this.packageServersDef;
	}

    public void setPackageServersDef(IPackageServersDef packageServersDef) {
        this.packageServersDef = packageServersDef;
    }

    @Override
	public IPackageServerOverridesDef getPackageServerOverridesDef() {
	    return this.packageServerOverridesDef;
	}

    public void setPackageServerOverridesDef(IPackageServerOverridesDef packageServerOverridesDef) {
        this.packageServerOverridesDef = packageServerOverridesDef;
    }

    @Override
    public List<ISchemaDeploymentOverridesDef> getSchemaDeploymentOverrides() {
	    return this.schemaDeploymentOverrides;
	}

	@Override
	public List<IFunctionMapperDef> getFunctionMapperDefs() {
	    // May return null, since the field has no initializer.
	    return this.functionMappers;
	}
	
	public void setFunctionMapperDefs(List<IFunctionMapperDef> functionMapperDefList) {
	    this.functionMappers = functionMapperDefList;
	}
	
    public void addFieldFormatValidatorFactoryPath(IFactoryPath fieldFormatValidatorFactoryPath)
    throws PropertyValidationException {
        // Stored as given without wrapping; whether a repeat is dropped depends on the
        // factory-path type's equality.
        this.fieldFormatValidatorFactoryPaths.add(fieldFormatValidatorFactoryPath);
    }
    
    @Override
    public Iterator<IFactoryPath> listFieldFormatValidatorFactoryPaths() {
        // Iterates the live set, unlike the string path lists, so remove() deletes entries.
        return this.fieldFormatValidatorFactoryPaths.iterator();
    }

    public void clearFieldFormatValidatorFactoryPaths() {
        this.fieldFormatValidatorFactoryPaths.clear();
    }
    
    public void setFieldFormatValidatorFactoryPaths(Set<IFactoryPath> fieldFormatValidatorFactoryPaths) 
    throws PropertyValidationException {
        this.fieldFormatValidatorFactoryPaths = fieldFormatValidatorFactoryPaths;
    }
    
    public Set<IFactoryPath> getFieldFormatValidatorFactoryPaths() {
        return this.fieldFormatValidatorFactoryPaths;
    }
    
	public List<Object> getAnyElements() {
        // Created lazily so callers get a list to read or add to; JAXB leaves the field null when
        // no unmapped elements were read.
        if (anyElements == null) {
            anyElements = new ArrayList<Object>();
        }
        return anyElements;
	}

	@Override
	public String getResourceName() {
		// resourceName and id are XmlTransient, so they are neither written nor read as XML and
		// must be set again after unmarshalling.
		return this.resourceName;
	}

	@Override
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

    @Override
    public void setExtensions(List<IProcessExtension> extensions) throws PropertyValidationException {
        this.extensions = extensions;
    }

    @Override
    public List<IProcessExtension> getExtensions() {
        return this.extensions;
    }
    
    public void setDependencies(List<IPackageDependency> dependencies) throws PropertyValidationException {
        this.dependencies = dependencies;
    }

    @Override
    public List<IPackageDependency> getDependencies() {
        return this.dependencies;
    }

    @Override
    public List<String> getPackageExtensionRegistrars() {
        return this.packageExtensionRegistrars;
    }
    
    public void setPackageExtensionRegistrars(List<String> packageExtensionRegistrars) {
        this.packageExtensionRegistrars = packageExtensionRegistrars;
    }
    
	@Override
	public IPackageKey getKey() {
        // Builds a new key from the current packageId on each call, so a key taken earlier does
        // not follow later changes to packageId.
        return new PackageKey(packageId);
	}

	@Override	
	public void setKeyProperties(IPackageKey key) {
        // The instanceof test is false only for null, so a null key leaves packageId unchanged
        // instead of throwing.
        if (key instanceof IPackageKey) {
            this.packageId = key.getPackageId();
        }		
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public QName getEntityQName() {
		// Returns the shared constant with local name "package" and prefix "core", in the same
		// namespace as the XML root element.
		return ENTITY_QNAME;
	}
	
}
