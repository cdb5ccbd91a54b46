/*
 * Holds one XML namespace URI, its prefix and the set of entity descriptions registered under it,
 * and JAXB binds it to XML through its fields. Entity infos are kept in a HashSet, so adding one
 * that is already present (by its equals and hashCode) leaves the set unchanged. Removals go
 * straight to that set. getEntityInfos hands back the live set itself rather than a copy, so a
 * caller that changes the returned set changes this namespace's contents.
 */
package com.lorvemex.core.schema.gen.entities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a namespace. As a schema is generated throughout the application,
 * this class holds the information about a namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamespaceInfo", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = NamespaceInfo.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class NamespaceInfo implements INamespaceInfo {
    
    private static final long serialVersionUID = 1L;
    
    public static final String ENTITY_NAME = "namespaceInfo";
    /**
     * Qualified name that getEntityQName returns; the one static value is shared by every
     * instance.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");
    
    /**
     * Namespace of this namespaceInfo
     */
    @XmlAttribute(name = "namespace")
    private String namespace;
    
    /**
     * Prefix for this namespaceInfo
     */
    @XmlAttribute(name = "prefix")
    private String prefix;
    
    /**
     * The collection of entityInfos belonging to this namespaceInfo
     */
    @XmlElement(name = "entityInfo", type = EntityInfo.class)
    private Set<IEntityInfo> entityInfos = new HashSet<IEntityInfo>();
    
    @Override
    public String getNamespace() {
        return this.namespace;
    }
    
    @Override
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    @Override
    public String getPrefix() {
        return this.prefix;
    }
    
    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    @Override
    public void addEntityInfo(IEntityInfo entityInfo) {
        // The boolean from HashSet.add is dropped, so adding an info that is already present
        // silently does nothing.
        this.entityInfos.add(entityInfo);
    }
    
    @Override
    public void removeEntityInfo(IEntityInfo entityInfo) {
        // Removing an info that is not in the set leaves the set unchanged and raises nothing.
        this.entityInfos.remove(entityInfo);
    }
    
    @Override
    public void removeEntityInfos(Collection<IEntityInfo> entityInfos) {
        // Removes every element that also appears in the argument and ignores the rest; a null
        // collection makes removeAll throw NullPointerException.
        this.entityInfos.removeAll(entityInfos);
    }
    
    @Override
    public Set<IEntityInfo> getEntityInfos() {
        return this.entityInfos;
    }
    
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
    
}
