package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.config.PropertyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/***********************************************************************************************************************
 * Holds BPEL packaging configuration properties. Simple, property based implementation with the added ability to be
 * serialised to, and de-serialised from XML format. Provides additional functionality to manage and supply
 * <code>TypeMapping</code> information. Provides listener capability to dynamically update configuration and notify
 * listening objects accordingly.
 * 
 * @see ProcessDescriptors
 * @see IProcessDescriptors
 * @see IProcessDescriptor
 **********************************************************************************************************************/
@XmlType(name = "ProcessDescriptor", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ProcessDescriptor.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

@XmlAccessorType(XmlAccessType.FIELD)

public class ProcessDescriptor extends PropertyMap implements IProcessDescriptor {

	/** Serialisation id. */
	private static final long serialVersionUID = 11L;

	/** Name used when marshaled to XML. */
	public static final String ENTITY_NAME = "processDescriptor";

	/** Entity <code>QName</code> used for <code>Entity</code> marshalling. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");


	/** JAXB marshalled field. Name for <code>ProcessDescriptor</code>. */
	@XmlAttribute
	private String processName;

	/** JAXB marshalled field. Version for <code>ProcessDescriptor</code>. */
	@XmlAttribute
	private String processVersion;

	/**
	 * JAXB marshalled field. Flag used to indicate whether JAXB marshalling be used for a process.
	 */
	@XmlAttribute
	private Boolean useJaxb;

	/**
	 * JAXB marshalled field. Specifies location within the package of the definition file.
	 */
	@XmlElement
	private String definitionLocation;

	/** JAXB marshalled field. Specifies names of the definition files related to this descriptor. */
	@XmlElement(name="definitionFileName")
	private List<String> definitionFileNames;

	/** JAXB marshalled field. XJC transformation configuration. */
	@XmlElement(type = XJCConfigs.class)
	private IXJCConfigs xjcConfigs;

	/** JAXB marshalled field. List of associations between <code>Schema</code> and Java types. */
	@XmlElement(name="typeMapping", type=TypeMapping.class)
	private List<ITypeMapping> typeMappings;

	/** JAXB marshalled field. Specifies locations within the package of the process WSDL files. */
	@XmlElement(name="processWSDLFile")
	private List<String> processWSDLFiles;

	/** JAXB marshalled field. Specifies locations within the package of the partner WSDL files. */
	@XmlElement(name="partnerWSDLFile")
	private List<String> partnerWSDLFiles;

	/**
	 * JAXB marshalled field. List of filters used to suppress resources during deployment.
	 */
	@XmlElement(name="deploymentFilter")
	private List<String> deploymentFilters;

	/** JAXB marshalled field. Configuration for process backup. */
	@XmlElement(type = BackupConfiguration.class)
	private IBackupConfiguration backupConfiguration;

	/** JAXB marshalled field. List of process partners. */
	@XmlElement(type = PartnerLinks.class)
	private IPartnerLinks partnerLinks;

	/**
	 * Optional flag used to indicate that logging to storage is switched on. Defaults to true when not set.
	 */
	private Boolean logToStorage;

	/** Map of namespace prefixes. Not marshalled. */
	@XmlTransient
	private Map<String, String> prefixMap = null;

	/** JAXB marshalled field. List of listener names. */
	@XmlElement(name="listener")
	private List<String> listeners;

	/** List of all <i>Update</i> listeners for this <code>ProcessDescriptor</code>. */
	@XmlTransient
	protected List<IProcessDescriptorListener> updateListeners = new ArrayList<IProcessDescriptorListener>();


	/**
	 * Constructor.
	 */
	public ProcessDescriptor() {
		// The list starts empty rather than null so that findTypeMapping can iterate it without a
		// null check; setting it to null through JAXB or elsewhere would make lookups throw.
		typeMappings = new ArrayList<ITypeMapping>();
		// Listener names start as an empty list, so getListeners returns a non-null list for a
		// descriptor built in code, though an unmarshalled or setter-assigned value may replace
		// it.
		listeners = new ArrayList<String>();
	}

	/**
	 * Get the process name.
	 *
	 * @return process name
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * Set the process name.
	 *
	 * @param processName - the process name
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * Get the process version.
	 *
	 * @return process version
	 */
	public String getProcessVersion() {
		return processVersion;
	}

	/**
	 * Set the process version.
	 *
	 * @param processVersion - the process version
	 */
	public void setProcessVersion(String processVersion) {
		this.processVersion = processVersion;
	}

	/**
	 * Get the definition location.
	 *
	 * @return definition location
	 */
	public String getDefinitionLocation() {
		return definitionLocation;
	}

	/**
	 * Set the definition location.
	 *
	 * @param definitionLocation - the definition location
	 */
	public void setDefinitionLocation(String definitionLocation) {
		this.definitionLocation = definitionLocation;
	}

	/**
	 * Get the list of definitionFiles.
	 * 
	 * @return definitionFiles
	 */
	public List<String> getDefinitionFileNames() {
		return definitionFileNames;
	}
	
	/**
	 * Set the list of definition file names.
	 * 
	 * @param processWSDLFiles - the list of definition file names
	 */
	public void setDefinitionFileNames(List<String> processWSDLFiles) {
		this.definitionFileNames = processWSDLFiles;
	}
	
	/***
	 * Get the Java class name for a <code>Schema XML type</code>. N.B.
	 * matches on <code>Schema XML type Namespace</code> and <code>Schema XML type Name</code>.
	 *
	 * @param typeName
	 *            - the <code>Schema XML type</code> of the class
	 * @return the matching class name, or null if no mapping is registered
	 */
	public String getTypeClass(QName typeName) {
		ITypeMapping typeMapping = findTypeMapping(typeName);
		return typeMapping == null ? null : typeMapping.getTypeClass();
	}

	/***
	 * Get the list of <code>TypeMappings</code>.
	 * @return <code>TypeMappings</code>
	 */
	public List<ITypeMapping> getTypeMappings() {
		return typeMappings;
	}

	/***
	 * Add a Java/Schema type mapping. If already registered the value of the allowOverride field decides whether to
	 * overwrite.
	 * 
	 * @param typeMapping
	 *            - the type mapping to add
	 */
	public void addTypeMapping(ITypeMapping typeMapping) {

		// The lookup key uses only namespace and local name, so two mappings for the same type
		// with different classes are treated as duplicates.
		QName qname = new QName(typeMapping.getTypeNamespace(), typeMapping.getTypeName());

		// This branch covers a list cleared to null after construction; the else branch relies on
		// findTypeMapping, which needs a non-null list.
		if (typeMappings == null) {

			// If no list exists create one and add the new mapping
			typeMappings = new ArrayList<ITypeMapping>();
			typeMappings.add(typeMapping);

		} else {

			// If the list exists check whether the type is already registered
			ITypeMapping existingMapping = findTypeMapping(qname);

			// If registered check the allowOverride flag
			if (existingMapping != null && existingMapping.getAllowOverride()) {

				// Replacement removes the old entry and appends the new one, so the mapping moves
				// to the end of the list rather than keeping its position.
				typeMappings.remove(existingMapping);
				typeMappings.add(typeMapping);

			} else if (existingMapping == null) {

				// When a matching mapping exists with allowOverride false, neither branch runs and
				// the new mapping is silently dropped.
				typeMappings.add(typeMapping);
			}
		}
	}

	/***
	 * Add <code>TypeMapping</code>. If already registered, the value of the allowOverride field decides whether to
	 * overwrite.
	 * 
	 * @param typeName
	 *            - the Schema <code>QName</code> used by the BPEL for the type
	 * @param className
	 *            - the <code>Class</code> object name to be invoked for the type
	 */
	public void addTypeMapping(QName typeName, String className) {

		// Listeners are told of a change only when a mapping is actually added or its class
		// changed; a duplicate or locked mapping causes no notification.
		boolean notifyContext = false;

		// Check whether the type is already registered
		ITypeMapping typeMapping;
		// Unlike the object overload, this path updates the existing mapping in place instead of
		// replacing it, so references held elsewhere see the new class.
		if ((typeMapping = findTypeMapping(typeName)) != null) {

			// If registered and the existing class is not the same 
			// and allowOverride flag is true set the value of the new class name
			if (!typeMapping.getTypeClass().equals(className) && typeMapping.getAllowOverride()) {

				// The override flag of the existing mapping is kept; only its class name changes.
				typeMapping.setTypeClass(className);
				notifyContext = true;
			}
		} else {

			// A fresh TypeMapping has allowOverride true, so a mapping added here can itself be
			// overridden later.
			typeMapping = new TypeMapping();
			typeMapping.setTypeNamespace(typeName.getNamespaceURI());
			typeMapping.setTypeName(typeName.getLocalPart());
			typeMapping.setTypeClass(className);
			
			// Add the new TypeMapping
			addTypeMapping(typeMapping);

			notifyContext = true;
		}

		if (notifyContext) {
			// Notification runs after the list is updated so listeners observe the new state.
			notifyContext();
		}
	}

	/**
	 * Get the xjcConfigs.
	 *
	 * @return xjcConfigs
	 */
	public IXJCConfigs getXJCConfigs() {
		return xjcConfigs;
	}

	/**
	 * Set the xjcConfigs.
	 *
	 * @param xjcConfigs - the xjcConfigs
	 */
	public void setXJCConfigs(IXJCConfigs xjcConfigs) {
		this.xjcConfigs = xjcConfigs;
	}

	/**
	 * Get the list of processWSDLFiles.
	 * 
	 * @return processWSDLFiles
	 */
	public List<String> getProcessWSDLFiles() {
		// The WSDL, partner and filter lists are created lazily, so these getters never return
		// null and callers may add to the returned list directly.
		if (processWSDLFiles == null) {
			processWSDLFiles = new ArrayList<String>();
		}
		return processWSDLFiles;
	}

	/**
	 * Get the list of partnerWSDLFiles.
	 * 
	 * @return partnerWSDLFiles
	 */
	public List<String> getPartnerWSDLFiles() {
		if (partnerWSDLFiles == null) {
			partnerWSDLFiles = new ArrayList<String>();
		}
		return partnerWSDLFiles;
	}

	/**
	 * Set the list of processWSDLFiles.
	 * 
	 * @param processWSDLFiles - the list of processWSDLFiles
	 */
	public void setProcessWSDLFiles(List<String> processWSDLFiles) {
		this.processWSDLFiles = processWSDLFiles;
	}

	/**
	 * Get the list of deploymentFilters.
	 * 
	 * @return deploymentFilters
	 */
	public List<String> getDeploymentFilters() {
		if (deploymentFilters == null) {
			deploymentFilters = new ArrayList<String>();
		}
		return deploymentFilters;
	}

	/**
	 * Get the partnerLinks.
	 * 
	 * @return partnerLinks
	 */
	public IPartnerLinks getPartnerLinks() {
		return partnerLinks;
	}

	/**
	 * Set the partnerLinks.
	 * 
	 * @param partnerLinks - the partnerLinks
	 */
	public void setPartnerLinks(IPartnerLinks partnerLinks) {
		this.partnerLinks = partnerLinks;
	}

	/**
	 * Namespace prefixes are kept in memory only and are lost on marshalling; the map is created
	 * on first access.
	 */
	public Map<String, String> getPrefixMap() {
		if (prefixMap == null) {
			prefixMap = new HashMap<String, String>();
		}
		return prefixMap;
	}

	public void setPrefixMap(Map<String, String> prefixMap) {
		this.prefixMap = prefixMap;
	}

	/**
	 * Optional call back for updates made to <code>ProcessDescriptor</code>.
	 *
	 * @param listener - object to be notified of any property updates
	 */
	public void addListener(IProcessDescriptorListener listener) {

		if (listener != null) {

			// Guards against the field being nulled, since it is initialised at construction.
			if (updateListeners == null) {
				updateListeners = new ArrayList<IProcessDescriptorListener>();
			}

			// Duplicates are not filtered, so a listener added twice is notified twice per update.
			updateListeners.add(listener);

		}

	}

	/**
	 * Remove <i>update</i> listener.
	 *
	 * @param listener - listener
	 * @return true if listener present
	 */
	public boolean removeListener(IProcessDescriptorListener listener) {

		if (updateListeners != null) {
			// Removes only the first occurrence of a listener registered more than once.
			return updateListeners.remove(listener);
		}

		return false;

	}

	/**
	 * Find the registered mapping matching the namespace and local name of the given type.
	 */
	private ITypeMapping findTypeMapping(QName qname) {

		// Matching is exact and case-sensitive; a mapping with a null namespace or name would
		// throw here because equals is called on the stored values.
		for (ITypeMapping typeMapping : typeMappings) {
			if (typeMapping.getTypeNamespace().equals(qname.getNamespaceURI()) && typeMapping.getTypeName().equals(qname.getLocalPart())) {
				return typeMapping;
			}
		}

		return null;
	}

	/**
	 * Notify any associated listeners that <code>ProcessDescriptor</code> has been updated.
	 */
	private void notifyContext() {

		if (updateListeners != null) {

			// Listeners are called in registration order; one that throws stops the rest from
			// being notified.
			for (IProcessDescriptorListener listener : updateListeners) {
				listener.descriptorUpdated();
			}

		}

	}

	/**
	 * Get the backupConfiguration.
	 *
	 * @return backupConfiguration
	 */
	public IBackupConfiguration getBackupConfiguration() {
		return backupConfiguration;
	}

	/**
	 * Set the backupConfiguration.
	 *
	 * @param backupConfiguration - the backupConfiguration
	 */
	public void setBackupConfiguration(IBackupConfiguration backupConfiguration) {
		this.backupConfiguration = backupConfiguration;
	}

	/**
	 * Get the list of listeners.
	 *
	 * @return <code>listeners</code>
	 */
	public List<String> getListeners() {
		return listeners;
	}
	
	/**
	 * Set the list of listeners.
	 *
	 * @param listeners - listeners
	 */
	public void setListeners(List<String> listeners) {
		this.listeners = listeners;
	}

	@Override
	public boolean getUseJaxb() {
		// An absent useJaxb attribute means JAXB marshalling is used.
		if (useJaxb == null) {
			return true;
		} else {
			return useJaxb;
		}
	}

	@Override
	public boolean getLogToStorage() {
		// logToStorage has no JAXB annotation but field access still marshals it; when unset it
		// reads as true.
		if (logToStorage == null) {
			return true;
		} else {
			return logToStorage;
		}
	}

	/**
	 * Once set, the wrapper is non-null and the default no longer applies.
	 */
	public void setLogToStorage(boolean logToStorage) {
		this.logToStorage = logToStorage;
	}

	public void setUseJaxb(boolean useJaxb) {
		this.useJaxb = useJaxb;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
