package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLPrefixAware;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * 
 * @uml.stereotype label="node"
 */
public interface IProcessDescriptor extends IEntity, IPropertyMap,
        IXMLPrefixAware
{
    /**
     * XML element and attribute names used when reading and writing a process descriptor.
     */
    public static final String PROCESS_DESCRIPTOR = "processDescriptor";

    public static final String PROCESS_DESCRIPTOR_NAME = "processName";

    public static final String PROCESS_DESCRIPTOR_VERSION = "processVersion";

    /**
     * Names the location attribute from which the definition files are loaded.
     */
    public static final String DEFINITION_LOCATION = "definitionLocation";

    /**
     * Names the type mapping container and the attributes of each mapping, which pair a namespace
     * and local name with a class.
     */
    public static final String TYPE_MAPPINGS = "typeMappings";

    public static final String TYPE_MAPPING = "typeMapping";

    public static final String TYPE_MAPPING_NAMESPACE = "typeNamespace";

    public static final String TYPE_MAPPING_NAME = "typeName";

    public static final String TYPE_MAPPING_CLASS = "typeClass";

    /**
     * Name and version together identify the process this descriptor describes.
     */
    public String getProcessName();

    public void setProcessName(String name);

    public String getProcessVersion();

    public void setProcessVersion(String version);

    /**
     * Backup settings for the process, held as a separate entity.
     */
    public IBackupConfiguration getBackupConfiguration();

    public void setBackupConfiguration(IBackupConfiguration configuration);

    public String getDefinitionLocation();

    public void setDefinitionLocation(String location);

    /**
     * File names of the process definitions, resolved against the definition location.
     */
    public List<String> getDefinitionFileNames();

    public void setDefinitionFileNames(List<String> newFileNames);

    /**
     * Type mappings in the order they were added; both add methods append to this collection.
     */
    public List<ITypeMapping> getTypeMappings();

    public void addTypeMapping(ITypeMapping typeMapping);

    /**
     * Convenience overload that builds a mapping from a qualified type name and a class name.
     */
    public void addTypeMapping(QName typeName, String className);

    /**
     * Gets the classname to use for binding the provided QName.
     * 
     * @param type
     *            QName of the type.
     * @return Classname to use for binding
     */
    public String getTypeClass(QName type);

    /**
     * Returns the names of all the process WSDL definition files to use.
     * 
     * @return
     */
    public List<String> getProcessWSDLFiles();

    /**
     * Returns the names of all the partner WSDL definition files to use.
     * 
     * @return
     */
    public List<String> getPartnerWSDLFiles();

    /**
     * Replaces the list of process WSDL files; the partner WSDL list has no matching setter.
     */
    public void setProcessWSDLFiles(List<String> files);

    /**
     * Filters applied when the process is deployed.
     */
    public List<String> getDeploymentFilters();

    /**
     * Listeners registered here are told through descriptorUpdated when the descriptor changes.
     */
    public void addListener(IProcessDescriptorListener listener);

    /**
     * Returns whether the listener was registered and so was removed.
     */
    public boolean removeListener(IProcessDescriptorListener listener);

    /**
     * XJC binding and schema file settings used to generate classes.
     */
    public IXJCConfigs getXJCConfigs();

    public void setXJCConfigs(IXJCConfigs configs);

    /**
     * Packaging partner links, distinct from the partner links in the process definition.
     */
    public IPartnerLinks getPartnerLinks();

    public void setPartnerLinks(IPartnerLinks links);

    /**
     * Returns a list of fully qualified class names that should be utilized as
     * for listening for events for this process/
     * 
     * @return
     */
    public List<String> getListeners();

    /**
     * Indicates the list of fully qualified class names that should be utilized
     * as for listening for events for this process.
     * 
     * @param listeners
     */
    public void setListeners(List<String> listeners);

    /**
     * Chooses whether data binding uses JAXB.
     */
    public boolean getUseJaxb();

    public void setUseJaxb(boolean useJaxb);

    /**
     * Chooses whether the process logs to storage.
     */
    public boolean getLogToStorage();

    public void setLogToStorage(boolean enable);
}
