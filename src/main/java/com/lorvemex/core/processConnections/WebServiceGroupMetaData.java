/*
 * Metadata for a web-service group, adding to the connected-process metadata the names of the
 * connection providers that apply to the group, marshalled as provider elements inside a
 * connectionProviders wrapper.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceGroupMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "webServiceGroupMetaData", namespace = "http://www.lorvemex.com/core")
public class WebServiceGroupMetaData extends ConnectedProcessMetaData
    implements IWebServiceGroupMetaData {

  private static final long serialVersionUID = 1L;
  public static final String ENTITY_NAME = "webServiceGroupMetaData"; 

  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core",ENTITY_NAME, "core");

  @XmlElementWrapper(name = "connectionProviders")
  @XmlElement(name = "provider")
  private String[] connectionProviders = null;

  @Override
  public String[] getApplicableConnectionProviders() {
    // Returns the stored array itself, or null when none was set; it does not default to an empty
    // array.
    return connectionProviders;
  }

  @Override
  public void setApplicableConnectionProviders(String[] connectionProviders) throws PropertyValidationException {
        // Stores the array as given with no check in this body, so null and an empty array are
        // both accepted.
        this.connectionProviders =connectionProviders;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

}
