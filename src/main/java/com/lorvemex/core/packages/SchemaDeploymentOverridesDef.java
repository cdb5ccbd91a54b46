/*
 * Describes how deployment of one package's schema is overridden: which entity names to include,
 * which to exclude, and whether to exclude all of them. JAXB maps the package id and the
 * exclude-all flag as attributes and the two lists as repeated elements.
 */
package com.lorvemex.core.packages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Implementation of {@link ISchemaDeploymentOverridesDef}, for use within
 * {@link PackageSchema}s deployment overrides
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchemaDeploymentOverridesDef", namespace = "http://www.lorvemex.com/core", propOrder = { "overridePackageId", "include", "exclude" })
public class SchemaDeploymentOverridesDef implements
        ISchemaDeploymentOverridesDef {
    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String overridePackageId = null;

    @XmlElement(name = "includeEntity", type = EntityNameDef.class)
    private List<IEntityNameDef> include = new ArrayList<IEntityNameDef>();

    @XmlElement(name = "excludeEntity", type = EntityNameDef.class)
    private List<IEntityNameDef> exclude = new ArrayList<IEntityNameDef>();

    // This is a nullable Boolean so that a false flag leaves the attribute out when marshalled;
    // null and false read the same.
    @XmlAttribute
    private Boolean excludeAll = null;

    @Override
    public String getOverridePackageId() {
        return overridePackageId;
    }

    /**
     * @param packageId
     *            The package id to override in the deployment
     */
    public void setOverridePackageId(String packageId) {
        this.overridePackageId = packageId;
    }

    @Override
    public List<IEntityNameDef> getExcludeList() {
        return exclude;
    }

    @Override
    public List<IEntityNameDef> getIncludeList() {
        return include;
    }

    @Override
    public boolean getExcludeAll() {
        // A missing attribute gives null and so false; excludeAll="true" gives true.
        return excludeAll == null ? false : excludeAll.booleanValue();
    }

    /**
     * @param excludeAll
     *            Whether to exclude all entities from deployment
     */
    public void setExcludeAll(boolean excludeAll) {
        // true is stored as Boolean.TRUE and false as null, so setExcludeAll(false) removes the
        // attribute from the written XML.
        this.excludeAll = ((excludeAll == true) ? excludeAll : null);
    }
}
