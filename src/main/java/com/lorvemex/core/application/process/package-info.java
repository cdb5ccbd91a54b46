/**
 * Places the package's JAXB types in the core namespace with qualified elements, the namespace
 * used by each ENTITY_QNAME.
 */
@XmlSchema(xmlns = {@XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"),
        @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core")}, namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.application.process;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
