package com.lorvemex.core.packages;

import com.lorvemex.core.jaxb.CommaSeparatedStringAdapter;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Meta-data about entities, keys, servers and key servers <b>overridden</b> by
 * this package.
 * The structure is the same as {@link PackageEntitiesDef} but it is a separate
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "packageEntityOverridesDef",
        namespace = "http://www.lorvemex.com/core")

public class PackageEntityOverridesDef
        extends PackageEntitiesDef
        implements IPackageEntityOverridesDef {

    /**
     * The XML attribute holds a comma separated string that the adapter splits into this array.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifies the package(s) being overridden, as a comma separated list.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(CommaSeparatedStringAdapter.class)
    private String[] overridePackageId;

    public PackageEntityOverridesDef() {
    }

    @Override
    public String[] getOverridePackageId() {
        return overridePackageId;
    }

    public void setOverridePackageId(String[] overridePackageId) {
        this.overridePackageId = overridePackageId;
    }

    /**
     * Overrides the parent's callback but keeps the same rule: the package link is set only for an
     * IPackage parent.
     */
    @Override
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        if (parent instanceof IPackage)
            setParentPackage((IPackage) parent);
    }

}
