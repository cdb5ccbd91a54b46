/**
 * Gives JAXB elements and types in this package the WS-BPEL serviceref namespace by default.
 */
@XmlSchema(namespace = "http://docs.oasis-open.org/wsbpel/2.0/serviceref")
package com.lorvemex.core.bpel.serviceRef;

import javax.xml.bind.annotation.XmlSchema;
