package com.lorvemex.core.packages;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Enm items for the deployedStatus element of a package.
 *
 */
@XmlType(namespace = "http://www.lorvemex.com/core", name = "DeployedStatus")
@XmlRootElement(name = "deployedStatus", namespace = "http://www.lorvemex.com/core")
@XmlEnum
public enum DeployedStatus {
	/**
	 * JAXB writes these constant names as the values of the deployedStatus element in the core
	 * namespace, so renaming one breaks stored package XML; UNDEPLOYED is a separate state from
	 * NOT_DEPLOYED.
	 */
	NOT_DEPLOYED, DEPLOYED, UNDEPLOYED
}
