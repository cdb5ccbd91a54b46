/*
 * Outcome of one upload item. The service sets result to "Success" or "Error" and sets a message
 * naming the item's label. On a failure caught as an exception it also records that exception. The
 * entity is JAXB-mapped by field, so it can be returned in an XML response.
 */
package com.lorvemex.core.entities.service;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.XMLExceptionAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Result entity describing the outcome of a single upload: the result, a message and any exception.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityXMLUploadResult", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "entityXMLUploadResult", namespace = "http://www.lorvemex.com/core")
public class EntityXMLUploadResult implements IEntity {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "entityXMLUploadResult";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "entityXMLUploadResult", "core");

  private String result;

  private String message;

  /**
   * JAXB marshals this field through XMLExceptionAdapter rather than binding the exception class
   * directly.
   */
  @XmlJavaTypeAdapter(XMLExceptionAdapter.class)
  private XMLException exception;

  public String getResult() {
    return result;
  }
  public void setResult(String result) {
    this.result = result;
  }
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public XMLException getException() {
    return exception;
  }
  /**
   * The service passes DatabaseException and UnknownServerException here unchanged, so both are
   * assignable to XMLException. It wraps XMLParseException in a new XMLException instead.
   */
  public void setException(XMLException exception) {
    this.exception = exception;
  }
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
