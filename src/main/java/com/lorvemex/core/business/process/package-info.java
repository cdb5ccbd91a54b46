/**
 * Places every JAXB-mapped type in this package in the core namespace under prefix core and makes
 * their elements namespace-qualified.
 */
@XmlSchema(xmlns = {@XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"),
        @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core")}, namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
