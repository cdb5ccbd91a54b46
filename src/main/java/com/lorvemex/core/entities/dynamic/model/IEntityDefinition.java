package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface IEntityDefinition extends IKeyedEntity<IEntityDefinitionKey> {

        
    /**
     * The definition id is a separate value from the key, which is built from the defined entity's
     * qname.
     */
    public String getDefinitionId();
    public void setDefinitionId(String definitionId);

    /**
     * The qualified name of the entity being defined.
     * 
     * @return the qname of the defined entity
     */
    public QName getDefinedEntityQName();
    /**
     * The defined qname may name a brand-new entity, so the base qname is held apart from it.
     */
    public void setDefinedEntityQName(QName entityQName);

    /**
     * If the entity is based on a current entity, then it stores the base here, since
     * the one above might be new!
     * 
     * @return the qname of the base entity
     */
    public QName getDefinedBaseEntityQName();
    public void setDefinedBaseEntityQName(QName baseQname);

    /**
     * Only meaningful when isKeyQNameDefined returns true, since unkeyed or internally keyed
     * entities have no key qname.
     */
    public QName getDefinedEntityKeyQName();
    public void setDefinedEntityKeyQName(QName entityQName);
    
    /**
     * Where there is no key (either not keyed, or keyed internally)
     * then there's no sensible name here.
     * 
     */
    public boolean isKeyQNameDefined();

    
    /**
     * Properties are looked up by name, so two properties sharing a name would clash in
     * getProperty.
     */
    public IEntityProperty getProperty(String propertyName);
    public void addProperty(IEntityProperty property);
    public void removeProperty(IEntityProperty property);    
    public Collection<IEntityProperty> getProperties();
    public IVersion getVersion();
    
    public void setMessageBaseName(String baseName);
    public String getMessageBaseName();    
    
    /**
     * The mapping ties the definition to its persisted form.
     */
    public void setEntityMapping(IEntityMapping mapping);
    public IEntityMapping getEntityMapping();    
    
    /**
     * Optional list metadata for the "all" entity requests.
     * 
     * @param listAllMetaData the new meta data
     */
    public void setListAllMetaData(IListMetaData listAllMetaData);
    
    /**
     * In addition to allowing the developer to set the meta data in the request filters
     * us as well, this allows them to provide some defaults.
     * 
     * @return the list all request metadata
     */
    public IListMetaData getListAllMetaData();
    
    /**
     * Sometimes you want a number of list all variants based on filtering so that the
     * service can find them quickly. Providing a "list all" meta-data isn't enough
     * to deal with these entities. So we provide a map of metadata fields to values
     * that uniquely identify the use of the filtered variation. The option map may
     * be shared across the variants, but may not have a common key (that's the job
     * of the name).
     * 
     * @return the set of filter fields used
     */
    public Map<String, IListMetaData> getListMetaData();
    

    /**
     * The keyed flag decides whether a key qname can be defined.
     */
    public void setKeyed(boolean keyed);
    public boolean isKeyed();
    
    /**
     * Purgeable definitions line up with the purge support that IDynamicEntityDBServer inherits
     * from IPurgeableServer.
     */
    public void setPurgeable(boolean purgeable);
    public boolean isPurgeable();
    
    public void setExportable(boolean exportable);
    public boolean isExportable();
    
    public void setImportable(boolean importable);
    public boolean isImportable();
    
    /**
     * When the flag is set, the extension implementation and the interface lists below describe
     * what the entity is extended with.
     */
    public void setExtension(boolean extension);
    public boolean isExtension();
    
    public String getExtensionImplementation();
    public void setExtensionImplementation(String implementation);

    /**
     * Interfaces are given by name as strings, one list for the entity and another for its key.
     */
    public List<String> getExtensionInterfaces();
    public List<String> getKeyExtensionInterfaces();

    
}
