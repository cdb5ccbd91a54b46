/*
 * Groups a package's entity metadata: a default namespace and message base name as XML attributes,
 * then lists of entity definitions, dynamic entity definitions and entity key definitions. Each
 * list is created on first read so callers can add to it. After unmarshalling, each child
 * definition links itself to this object through its own afterUnmarshal, while this object links
 * to its enclosing package.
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
@XmlType(name = "PackageEntitiesDef",
        namespace = "http://www.lorvemex.com/core",
        propOrder = {"defaultNamespace", "defaultMessageBaseName", "packageEntityDef", "packageDynamicEntityDef",
                "packageEntityKeyDef"})
public class PackageEntitiesDef implements IPackageEntitiesDef, Serializable {

    private static final long serialVersionUID = 1L;

    // Bound as attributes, not elements.
    @XmlAttribute
    private String defaultNamespace;

    @XmlAttribute
    private String defaultMessageBaseName;

    // Set by afterUnmarshal or the setter; excluded from XML.
    @XmlTransient
    private IPackage parentPackage;

    // Entity definitions and key definitions share the PackageEntityDef class; only the element
    // name decides which list an entry goes into.
    @XmlElement(name = "packageEntityDef", type = PackageEntityDef.class)
    private List<IPackageEntityDef> packageEntityDef;

    @XmlElement(name = "packageDynamicEntityDef", type = PackageDynamicEntityDef.class)
    private List<IPackageDynamicEntityDef> packageDynamicEntityDef;

    @XmlElement(name = "packageEntityKeyDef", type = PackageEntityDef.class)
    private List<IPackageEntityDef> packageEntityKeyDef;

    public PackageEntitiesDef() {
    }

    @Override
    public String getDefaultNamespace() {
        return defaultNamespace;
    }

    public void setDefaultNamespace(String defaultNamespace) {
        this.defaultNamespace = defaultNamespace;
    }

    @Override
    public String getDefaultMessageBaseName() {
        return defaultMessageBaseName;
    }

    public void setDefaultMessageBaseName(String defaultMessageBaseName) {
        this.defaultMessageBaseName = defaultMessageBaseName;
    }

    @Override
    public List<IPackageEntityDef> getPackageEntityKeyDef() {
        // When the field is null, this creates and stores an empty list, so entries callers add to
        // the returned list are kept; the same holds for the other two list getters.
        if (packageEntityKeyDef == null)
            packageEntityKeyDef = new ArrayList<IPackageEntityDef>();

        return packageEntityKeyDef;
    }

    @Override
    public List<IPackageEntityDef> getPackageEntityDef() {
        if (packageEntityDef == null)
            packageEntityDef = new ArrayList<IPackageEntityDef>();

        return packageEntityDef;
    }

    @Override
    public List<IPackageDynamicEntityDef> getPackageDynamicEntityDef() {
        if (packageDynamicEntityDef == null) {
            packageDynamicEntityDef = new ArrayList<IPackageDynamicEntityDef>();
        }

        return packageDynamicEntityDef;
    }

    @Override
    public IPackage getParentPackage() {
        return parentPackage;
    }

    public void setParentPackage(IPackage parentPackage) {
        this.parentPackage = parentPackage;
    }

    /**
     * Links this definition to the package it was unmarshalled within.
     */
    public void afterUnmarshal(Unmarshaller u, Object parent) {

        // Only an IPackage parent is linked; with any other parent the existing reference stays as
        // it was.
        if (parent instanceof IPackage) {
            this.parentPackage = (IPackage) parent;
        }

    }
}
