/**
 * JAXB binds the local elements of this package's classes as namespace-qualified XML elements.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorvemex.autogen.entities;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
