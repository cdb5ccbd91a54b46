/*
 * Records that a package depends on another package, identified by package id and bound to XML
 * through its one field.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the dependency on another package.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageDependency",
        namespace = "http://www.lorvemex.com/core",
        propOrder = {"packageId"})

public class PackageDependency implements IPackageDependency, Serializable {

    private static final long serialVersionUID = 1L;

    // Package-private and null until set; the setter declares PropertyValidationException but
    // stores any value without checking it.
    String packageId = null;

    public void setPackageId(String packageId)
            throws PropertyValidationException {

        this.packageId = packageId;
    }

    @Override
    public String getPackageId() {

        return packageId;
    }

}
