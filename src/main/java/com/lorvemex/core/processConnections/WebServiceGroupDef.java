/*
 * Web-service group definition: a connected-process definition whose metadata is a
 * WebServiceGroupMetaData, bound to the webServiceGroup element in the core namespace.
 */
package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceGroupDef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "webServiceGroup", namespace = "http://www.lorvemex.com/core")
public class WebServiceGroupDef extends
    ConnectedProcessDef<IWebServiceGroupMetaData> implements IWebServiceGroupDef
{

  private static final long serialVersionUID = 1L;
  public static final String ENTITY_NAME = "webServiceGroup";
  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");

  public WebServiceGroupDef(){
          // The public no-argument constructor, which JAXB can use, always supplies a fresh
          // metadata instance; subclasses can pass their own through the protected constructor.
          super(new WebServiceGroupMetaData());
  }
  
  protected WebServiceGroupDef(IWebServiceGroupMetaData metaData) {
    super(metaData);
  }
  
  @Override
  public QName getEntityQName()
  {
     return ENTITY_QNAME;
  }
}
