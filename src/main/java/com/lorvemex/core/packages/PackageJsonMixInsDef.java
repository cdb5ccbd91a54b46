/*
 * Holds the list of JSON mix-in definitions. Each packageJsonMixInDef element is unmarshalled as a
 * PackageJsonMixInDef and added to the list, and the getter returns that live list.
 */
package com.lorvemex.core.packages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageJsonMixIns"
        ,namespace = "http://www.lorvemex.com/core"
        ,propOrder = {
                "jsonMixIns" })

public class PackageJsonMixInsDef implements IPackageJsonMixInsDef {

    @XmlElement(name = "packageJsonMixInDef", type = PackageJsonMixInDef.class)
    private List<IPackageJsonMixInDef> jsonMixIns = new ArrayList<IPackageJsonMixInDef>();

    @Override
    public List<IPackageJsonMixInDef> getPackageJsonMixInDefs() {
        return jsonMixIns;
    }

    @Override
    public String toString() {
        // Delegates to the list, so the output holds each definition's toString inside square
        // brackets.
        return jsonMixIns.toString();
    }

}
