/*
 * Holds the package list filter definitions read from XML through JAXB field access; the getter
 * and setter share the one stored list rather than copying it.
 */
package com.lorvemex.core.packages;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Entity definition for a list filters file
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageListFilters", namespace = "http://www.lorvemex.com/core")
public class PackageListFiltersDef implements IPackageListFiltersDef
    {
    /**
     * JAXB fills this list from repeated packageListFilterDef elements and creates
     * PackageListFilterDef objects for the interface-typed entries.
     */
    @XmlElement(name="packageListFilterDef", type= PackageListFilterDef.class)
    private List<IPackageListFilterDef> packageListFilterDef;

    /**
     * @return Returns the packageListFilterDef.
     */
    public List<IPackageListFilterDef> getPackageListFilter()
        {
    	// Returns the field itself, so changes made to the returned list change this definition.
    	return packageListFilterDef;
        }

    /**
     * @param packageListFilter The packageListFilterDef to set.
     */
    public void setPackageListFilter(List<IPackageListFilterDef> packageListFilter)
        {
    	packageListFilterDef = packageListFilter;
        }

    }
