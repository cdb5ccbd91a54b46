/*
 * Declares the HTTP kind of service connection provider for JAXB marshalling. It adds no state to
 * ServiceConnectionProviderDef and only reports the qualified name it is written under.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An empty propOrder means every XML element comes from the superclass, since this class declares
 * no instance fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HttpServiceConnectionDef", namespace = "http://www.lorvemex.com/core", propOrder = {
    })
@XmlRootElement(name = HttpServiceConnectionDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class HttpServiceConnectionDef extends ServiceConnectionProviderDef
    implements
      IHttpServiceConnectionDef
{
  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String ENTITY_NAME = "httpServiceConnection";
  // Local part httpServiceConnection matches the root-element annotation above, and getEntityQName
  // returns this single shared instance.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  private static final long serialVersionUID = 1L;

  // ---------
  // - Methods
  // ---------

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
