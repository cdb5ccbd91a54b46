/**
 * Makes the core namespace this package's default and namespace-qualifies local elements in
 * marshalled XML.
 */
@XmlSchema(namespace = "http://www.lorvemex.com/core", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.core.webService.mgmt.bpel;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
