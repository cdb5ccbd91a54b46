/*
 * Describes one entity declared in a package. XML attributes carry its name and namespace, type,
 * base entity, key namespace, Java class, message base name and abstract flag. Nested elements
 * carry server definitions and server references. After unmarshalling it links back to the
 * enclosing entities definition, whether it was listed as an entity definition or a key
 * definition. The server reference list is created on first read, while the server definition list
 * is returned as stored and can be null.
 */
package com.lorvemex.core.packages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageEntity",
        namespace = "http://www.lorvemex.com/core")

public class PackageEntityDef implements IPackageEntityDef, Serializable {

    /**
     * The transient parent link is not serialized by JAXB, but it is a normal field for Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name and namespace identify this entity; typeName and typeNamespace are read and written as
     * a separate pair.
     */
    @XmlAttribute
    private String name;

    @XmlAttribute
    private String namespace;

    @XmlAttribute
    private String typeName;

    @XmlAttribute
    private String typeNamespace;

    /**
     * Name of <b>base (or super) entity</b> if based on one.
     */
    @XmlAttribute
    private String baseName;

    /**
     * Namespace of the <b>base (or super) entity</b> if based on one.
     */
    @XmlAttribute
    private String baseNamespace;

    /**
     * Namespace of the <b>key</b> corresponding to this entity.
     */
    @XmlAttribute
    private String keyNamespace;

    /**
     * Java class name corresponding to this entity.
     */
    @XmlAttribute(name = "class")
    private String className;

    @XmlAttribute
    private String messageBaseName;

    /**
     * Uses the XML attribute name "abstract" because that is a Java keyword and cannot name the
     * field; false when the attribute is absent.
     */
    @XmlAttribute(name = "abstract")
    private boolean isAbstract = false;

    /**
     * Each packageServerDef element is unmarshalled as a PackageServerDef.
     */
    @XmlElement(name = "packageServerDef", type = PackageServerDef.class)
    private List<IPackageServerDef> packageServerDef;

    /**
     * Each packageServerRef element is unmarshalled as a PackageServerRef.
     */
    @XmlElement(name = "packageServerRef", type = PackageServerRef.class)
    private List<IPackageServerRef> packageServerRef;

    /**
     * Not part of the XML; filled by afterUnmarshal or the setter.
     */
    @XmlTransient
    private IPackageEntitiesDef parentPackageEntityDef;

    public PackageEntityDef() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeNamespace() {
        return typeNamespace;
    }

    public void setTypeNamespace(String typeNamespace) {
        this.typeNamespace = typeNamespace;
    }

    @Override
    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    @Override
    public String getBaseNamespace() {
        return baseNamespace;
    }

    public void setBaseNamespace(String baseNamespace) {
        this.baseNamespace = baseNamespace;
    }

    @Override
    public String getKeyNamespace() {
        return keyNamespace;
    }

    public void setKeyNamespace(String keyNamespace) {
        this.keyNamespace = keyNamespace;
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    @Override
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String getMessageBaseName() {
        return messageBaseName;
    }

    public void setMessageBaseName(String messageBaseName) {
        this.messageBaseName = messageBaseName;
    }

    @Override
    public List<IPackageServerDef> getPackageServerDef() {
        // Returns the field as is, so it is null when no list was unmarshalled or set, unlike
        // getPackageServerRef.
        return packageServerDef;
    }

    @Override
    public List<IPackageServerRef> getPackageServerRef() {
        // Creates and stores an empty list when none exists, so callers can add references to the
        // returned list.
        if (packageServerRef == null)
            packageServerRef = new ArrayList<IPackageServerRef>();

        return packageServerRef;
    }

    public void setPackageServerDef(List<IPackageServerDef> packageServer) {
        // Replaces the whole list reference, including with null.
        this.packageServerDef = packageServer;
    }

    @Override
    public IPackageEntitiesDef getParentPackageEntityDef() {
        return parentPackageEntityDef;
    }

    public void setParentPackageEntityDef(IPackageEntitiesDef parentPackageEntityDef) {
        this.parentPackageEntityDef = parentPackageEntityDef;
    }

    /**
     * Links this definition to the entities definition it was unmarshalled within.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {

        // Only an IPackageEntitiesDef parent is stored, so the same class can sit under either the
        // entity or the key definition list.
        if (parent instanceof IPackageEntitiesDef) {
            this.parentPackageEntityDef = (IPackageEntitiesDef) parent;
        }

    }
}
