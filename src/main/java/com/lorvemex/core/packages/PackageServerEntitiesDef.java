package com.lorvemex.core.packages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Entity object for package server entities
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageServerEntities", namespace = "http://www.lorvemex.com/core")
public class PackageServerEntitiesDef implements IPackageServerEntitiesDef, Serializable
    {
	private static final long serialVersionUID = 1L;

	/**
	 * All three values are plain XML attributes; any that are absent stay null.
	 */
	@XmlAttribute
	private String namespace;
	
    /**
     * Kept as the raw attribute text; this class does not split it into separate entities.
     */
    @XmlAttribute
    private String entities;
    
    @XmlAttribute
    private String baseEntity;

    /**
     * @return Returns the namespace.
     */
    public String getNamespace()
        {
        return namespace;
        }

    /**
     * @param namespace The namespace to set.
     */
    public void setNamespace(String namespace)
        {
        this.namespace = namespace;
        }

    /**
     * @return Returns the baseEntity.
     */
    public String getBaseEntity()
        {
        // Returns null when no baseEntity attribute was given.
        return baseEntity;
        }

    /**
     * @param baseEntity The baseEntity to set.
     */
    public void setBaseEntity(String baseEntity)
        {
        this.baseEntity = baseEntity;
        }
    
    /**
     * @return Returns the entities.
     */
    public String getEntities()
        {
        return entities;
        }

    /**
     * @param entities The entities to set.
     */
    public void setEntities(String entities)
        {
        this.entities = entities;
        }

    }
