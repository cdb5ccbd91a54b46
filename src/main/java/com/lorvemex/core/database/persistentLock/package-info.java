/**
 * Makes JAXB bind this package's types in the core namespace, with prefix "core" and
 * namespace-qualified elements.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"), namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.database.persistentLock;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
