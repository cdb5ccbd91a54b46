/*
 * Describes a dynamic entity declared in a package, carried as the XML attributes name, namespace,
 * overridingEntityName and overridingEntityNamespace. After JAXB unmarshalling, afterUnmarshal
 * links the object back to the enclosing entities definition. That link is left out of the XML, so
 * it is null until set by the callback or by the setter.
 */
package com.lorvemex.core.packages;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "packageDynamicEntityDef",
        namespace = "http://www.lorvemex.com/core")

public class PackageDynamicEntityDef implements IPackageDynamicEntityDef {

    /**
     * Entity name for this entity in the meta data.
     */
    public static final String ENTITY_NAME = "packageDynamicEntityDef";

    /**
     * Qualified entity name.
     */
    public static final QName ENTITY_QNAME =
            new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * The overriding pair names the entity this one replaces; the plain name and namespace
     * identify this entity.
     */
    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String namespace;

    /**
     * Entity name of the entity overridden by this one.
     */
    @XmlAttribute
    private String overridingEntityName;

    /**
     * Namespace of the entity overridden by this one.
     */
    @XmlAttribute
    private String overridingEntityNamespace;

    /**
     * Back-reference excluded from XML; it would otherwise create a cycle from child to parent.
     */
    @XmlTransient
    private IPackageEntitiesDef parentPackageEntityDef;

    public PackageDynamicEntityDef() {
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
    public String getOverridingEntityName() {
        return overridingEntityName;
    }

    public void setOverridingEntityName(String extendingEntityName) {
        this.overridingEntityName = extendingEntityName;
    }

    @Override
    public String getOverridingEntityNamespace() {
        return overridingEntityNamespace;
    }

    public void setOverridingEntityNamespace(String extendingEntityNamespace) {
        this.overridingEntityNamespace = extendingEntityNamespace;
    }

    @Override
    public IPackageEntitiesDef getParentPackageEntityDef() {
        return parentPackageEntityDef;
    }

    public void setParentPackageEntityDef(IPackageEntitiesDef parentPackageEntityDef) {
        this.parentPackageEntityDef = parentPackageEntityDef;
    }

    /**
     * JAXB calls this after unmarshalling with the enclosing object; only a parent implementing
     * IPackageEntitiesDef, such as a PackageEntitiesDef listing it under packageDynamicEntityDef,
     * is stored, and any other parent leaves the field unchanged.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        if (parent instanceof IPackageEntitiesDef)
            this.parentPackageEntityDef = (IPackageEntitiesDef) parent;
    }

    /**
     * Unlike PackageBusinessProcess, this QName carries the "core" prefix.
     */
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
