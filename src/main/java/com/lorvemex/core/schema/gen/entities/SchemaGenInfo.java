/*
 * Top-level record of schema generation: a set of namespace infos, each carrying its own entity
 * infos. JAXB marshals them as repeated namespaceInfo elements and unmarshals each one as a
 * NamespaceInfo. The namespace infos live in a HashSet, so membership and removal follow their
 * equals and hashCode. getNamespaceInfos returns that same set rather than a copy.
 */
package com.lorvemex.core.schema.gen.entities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Hold the complete schema generation information. As the application runs,
 * account will be taken of each namespace and entity used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchemaGenInfo", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SchemaGenInfo.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SchemaGenInfo implements ISchemaGenInfo {
    
    private static final long serialVersionUID = 1L;
    
    public static final String ENTITY_NAME = "schemaGenInfo";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");
    
    /**
     * Collection of namespaces
     */
    @XmlElement(name = "namespaceInfo", type = NamespaceInfo.class)
    protected Set<INamespaceInfo> namespaceInfos = new HashSet<INamespaceInfo>();
    
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
    
    @Override
    public void addNamespaceInfo(INamespaceInfo namespaceInfo) {
        // An info already in the set is not added a second time, and the boolean result of add is
        // dropped.
        this.namespaceInfos.add(namespaceInfo);
    }
    
    @Override
    public void removeNamespaceInfo(INamespaceInfo namespaceInfo) {
        this.namespaceInfos.remove(namespaceInfo);
    }
    
    @Override
    public void removeNamespaceInfos(Collection<INamespaceInfo> namespaceInfos) {
        // Elements of the given collection that are not present are ignored; passing null makes
        // removeAll throw NullPointerException.
        this.namespaceInfos.removeAll(namespaceInfos);
    }
    
    @Override
    public Set<INamespaceInfo> getNamespaceInfos() {
        return this.namespaceInfos;
    }
    
}
