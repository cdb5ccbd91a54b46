/**
 * Places every JAXB element in this package in the core namespace, qualified and written with
 * prefix core.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"), namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.database.message;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
