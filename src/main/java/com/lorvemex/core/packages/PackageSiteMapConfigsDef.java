/*
 * Wraps the list of site map config references that JAXB reads from or writes to a
 * PackageSiteMapConfigs element.
 */
package com.lorvemex.core.packages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * @see IPackageSiteMapConfigsDef
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="PackageSiteMapConfigs" , namespace="http://www.lorvemex.com/core", propOrder="siteMapConfigs")
public class PackageSiteMapConfigsDef implements IPackageSiteMapConfigsDef {

    /**
     * The list is created up front, so the getter returns an empty list rather than null when no
     * elements were read; callers get this live list, and any changes to it are what gets
     * marshalled.
     */
    @XmlElement(name = "packageSiteMapConfigDef", type = PackageSiteMapConfigDef.class)
    private List<IPackageSiteMapConfigDef> siteMapConfigs = new ArrayList<IPackageSiteMapConfigDef>();

    public List<IPackageSiteMapConfigDef> getPackageSiteMapConfigDefs() {
        return siteMapConfigs;
    }     

    @Override
    public String toString() {
        return siteMapConfigs.toString();
    }

}
