/*
 * JAXB-mapped entity carrying one upload item: a label and a serialized entity in XML. With field
 * access, JAXB reads and writes the two private fields directly. The upload service uses name only
 * inside result messages, and turns entityXML into the entity it saves.
 */
package com.lorvemex.core.entities.service;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Entity representing a single XML save request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityXMLUploadRequest", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "entityXMLUploadRequest", namespace = "http://www.lorvemex.com/core")
public class EntityXMLUploadRequest implements IEntity {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "entityXMLUploadRequest";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "entityXMLUploadRequest", "core");

  private String name;

  /**
   * The upload is reported as Error unless this XML deserializes to an IKeyedEntity whose QName
   * resolves to a server.
   */
  private String entityXML;

  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getEntityXML() {
    return entityXML;
  }
  public void setEntityXML(String entityXML) {
    this.entityXML = entityXML;
  }
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
