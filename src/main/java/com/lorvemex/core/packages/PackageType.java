package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Enumeration of package types.
 */
@XmlType(
		name = "PackageType",
		namespace = "http://www.lorvemex.com/core")
@XmlRootElement(
		name = "packageType",
		namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum PackageType {
    /**
     * Not set - the type is controlled by the package definition type.
     */
	NOT_SET,
	
	/**
	 * An EWA application.
	 */
	WEB,
	
	/**
	 * An eff or euf application.
	 */
	STANDALONE;
}
