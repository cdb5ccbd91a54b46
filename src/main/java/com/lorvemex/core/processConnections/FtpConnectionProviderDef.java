/*
 * Declares the FTP kind of service connection provider for JAXB marshalling. It adds no state to
 * ServiceConnectionProviderDef; its only behavior is reporting the qualified name under which it
 * is written.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The empty propOrder means this type contributes no XML elements of its own; all content comes
 * from the superclass.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FtpConnectionProviderDef", namespace = "http://www.lorvemex.com/core", propOrder = {
    })
@XmlRootElement(name = FtpConnectionProviderDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class FtpConnectionProviderDef extends ServiceConnectionProviderDef
    implements
      IFtpConnectionProviderDef
{
  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String ENTITY_NAME = "ftpServiceConnection";
  // Local part ftpServiceConnection is shared with the root-element annotation, so the two names
  // stay in step.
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
