package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to the id of a SiteMap in a {@link View} to use for creating a
 * particular Site Map Type in a Package
 * 
 * @see IPackageSiteMapConfigDef
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageSiteMapConfig", namespace = "http://www.lorvemex.com/core")
public class PackageSiteMapConfigDef implements IPackageSiteMapConfigDef {
    private static final long serialVersionUID = 1L;

    /**
     * Written as an attribute, not a child element; a null value is omitted from the output.
     */
    @XmlAttribute
    private String configId;

    public String getConfigId() {
        return configId;
    }

    /**
     * @param configId
     *            The id of the SiteMap within an appropriate {@link View} to be
     *            used
     */
    public void setConfigId(String configId) {
        this.configId = configId;
    }

}
