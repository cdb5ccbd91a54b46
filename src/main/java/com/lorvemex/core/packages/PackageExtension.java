/*
 * Holds the extension type and URL an application extension package provides, on top of what
 * BaseProcessExtension carries, written as elements in that order. Both default to the empty
 * string. The setters declare PropertyValidationException but store any value, including null,
 * without checks.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.process.BaseProcessExtension;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of meta-data for extension processing as used by applications.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageExtension", namespace = "http://www.lorvemex.com/core",
        propOrder = {"extensionType",
                "extensionUrl" })
@XmlRootElement(name = "packageExtension", namespace = "http://www.lorvemex.com/core")
public class PackageExtension extends BaseProcessExtension implements IPackageExtension, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies the type of application that is being extended by this package.
     */
    private String extensionType = "";

    /**
     * Identifies the URL provided by the extension application.
     */
    private String extensionUrl = "";

    // JAXB needs this no-argument constructor to create instances during unmarshalling.
    public PackageExtension() {
    }

    public void setExtensionType(String extensionType)
            throws PropertyValidationException {
        this.extensionType = extensionType;
    }

    @Override
    public String getExtensionType() {
        return this.extensionType;
    }

    public void setExtensionUrl(String extensionUrl)
            throws PropertyValidationException {
        this.extensionUrl = extensionUrl;
    }

    public String getExtensionUrl() {
        return extensionUrl;
    }
}
