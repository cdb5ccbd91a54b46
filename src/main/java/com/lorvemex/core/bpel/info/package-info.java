/**
 * Maps this package's JAXB types to the core namespace under the prefix core, with local elements
 * namespace-qualified.
 */
@XmlSchema(xmlns = {@XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"),
        @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core")}, namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.bpel.info;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
