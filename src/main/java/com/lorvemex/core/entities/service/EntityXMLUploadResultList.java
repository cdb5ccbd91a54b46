/*
 * Outcome of a whole batch: one EntityXMLUploadResult per request, in request order, plus summary
 * fields for the batch as a whole. On a normal run the service fills only the per-item list and
 * leaves result, message and exception null. On an aborting or global DatabaseException it returns
 * a fresh instance: the summary fields are set to "Error", and the list is empty.
 */
package com.lorvemex.core.entities.service;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.XMLExceptionAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Result entity to contain the list of results per upload on {@link EntityXMLUploadResult} entities plus a
 * summary of the actual uploading to the server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityXMLUploadResultList", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "entityXMLUploadResultList", namespace = "http://www.lorvemex.com/core")
public class EntityXMLUploadResultList implements IEntity {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "entityXMLUploadResultList";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "entityXMLUploadResultList", "core");

  /**
   * Stays null until getResultList is first called; the adapter-mapped exception below follows the
   * same pattern as the single result.
   */
  private List<EntityXMLUploadResult> resultList = null;

  /**
   * The service sets this only to "Error", and only on a batch-level failure.
   */
  private String result;

  private String message;

  @XmlJavaTypeAdapter(XMLExceptionAdapter.class)
  private XMLException exception;

  /**
   * Lazily creates the list, so the service can add results without a null check.
   */
  public List<EntityXMLUploadResult> getResultList() {
    if (resultList == null) {
      resultList = new ArrayList<>();
    }
    return resultList;
  }
  public void setResultList(List<EntityXMLUploadResult> resultList) {
    this.resultList = resultList;
  }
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
  public void setException(XMLException exception) {
    this.exception = exception;
  }

  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
