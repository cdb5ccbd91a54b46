/*
 * Identifies a package by its packageId and ties the key to the Package entity type. The primary
 * id hooks inherited from BaseEntityKey read and write through the packageId getter and setter.
 * The field is excluded from XML, so the id is not bound directly from it.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Key class for packages.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = PackageKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

public class PackageKey extends BaseEntityKey implements IPackageKey {

    private static final long serialVersionUID = 1L;

    /**
     * Entity name for this entity in the meta data.
     */
    public static final String ENTITY_NAME = "packageKey";

    /**
     * Qualified entity name.
     */
    public static final QName ENTITY_QNAME =
            new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Identifier of the package.
     */
    @XmlTransient
    private String packageId = "";

    public PackageKey() {
    }

    /**
     * Assigns the field directly, so unlike setPackageId it does not call markDirty.
     */
    public PackageKey(String packageId) {
        this.packageId = packageId;
    }

    @Key
    @Required
    public void setPackageId(String entityId)
            throws PropertyValidationException {
        // Stores the id before calling markDirty, so the key is marked only once the new value is
        // in place.
        packageId = entityId;
        markDirty();

    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    /**
     * Base class hook for the primary id; it goes through the getter and setter so the setter's
     * markDirty still runs.
     */
    protected String getPrimaryId() {
        return getPackageId();
    }

    protected void setPrimaryId(String entityId) throws PropertyValidationException {
        setPackageId(entityId);
    }

    @Override
    public QName getKeyedEntityQName() {
        // Names the entity this key identifies, Package, while getEntityQName names the key type
        // itself.
        return Package.ENTITY_QNAME;
    }

    @Override
    public String[][] getComponents() {
        // Returns name and value pairs, e.g. id "abc" gives {{"packageId", "abc"}}; a new array is
        // built on each call.
        return new String[][] { {"packageId", packageId} };
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

}
