/**
 * Binds the core prefix to the core namespace and qualifies every element of this package's JAXB
 * types with it.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "core", namespaceURI = "http://www.lorvemex.com/core"), namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.database.list;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
