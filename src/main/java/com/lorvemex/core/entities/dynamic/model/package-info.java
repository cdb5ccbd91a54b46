/**
 * Places this package's JAXB types in one namespace bound to the prefix core, with qualified
 * element names.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"), namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.entities.dynamic.model;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
