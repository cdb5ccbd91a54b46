/**
 * Sets JAXB schema defaults for this package: XML elements bind to the core namespace under the
 * prefix core, and element names must be namespace-qualified.
 */
@XmlSchema(xmlns = {@XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"),
        @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core")}, namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.business.process.events;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
