/*
 * Extends the package servers definition with the ids of the packages whose servers it overrides.
 * Those ids are read from a single XML attribute, converted to a string array by an adapter.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.jaxb.CommaSeparatedStringAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Entity for package provided server overrides
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "packageServerOverridesDef", namespace = "http://www.lorvemex.com/core")
public class PackageServerOverridesDef extends PackageServersDef implements IPackageServerOverridesDef
    {
    private static final long serialVersionUID = 1L;

    /**
     * JAXB converts between the one attribute value and this array through
     * CommaSeparatedStringAdapter.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(CommaSeparatedStringAdapter.class)
    private String[] overridePackageId;

    /**
     * @return Returns the overridePackageId.
     */
    public String[] getOverridePackageId()
        {
        // Returns the stored array itself, not a copy.
        return overridePackageId;
        }

    /**
     * @param overridePackageId The overridePackageId to set.
     */
    public void setOverridePackageId(String[] overridePackageId)
        {
        // Stores the caller's array reference as given.
        this.overridePackageId = overridePackageId;
        }
    }
