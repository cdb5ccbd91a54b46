@XmlSchema(xmlns = {@XmlNs(prefix = "core", namespaceURI = "http://www.vendor.example/core"),
        @XmlNs(prefix = "core", namespaceURI = "http://www.vendor.example/core")}, namespace = "http://www.vendor.example/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.manifest;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
