/*
 * Batch request: an ordered list of upload items plus a flag that says whether failing items may
 * be skipped. The upload service walks the list in order inside one transaction and adds one
 * result per item.
 */
package com.lorvemex.core.entities.service;

import com.lorvemex.core.entities.IEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Request entity to contain a list of {@link EntityXMLUploadRequest} entities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityXMLUploadRequestList", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "entityXMLUploadRequestList", namespace = "http://www.lorvemex.com/core")
public class EntityXMLUploadRequestList implements IEntity {
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "entityXMLUploadRequestList";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "entityXMLUploadRequestList", "core");

  private List<EntityXMLUploadRequest> requestList = null;

  private Boolean allowPartialSave;

  /**
   * Lazily creates the list, so this never returns null and callers can add to it directly;
   * setting null just resets it to lazy creation.
   */
  public List<EntityXMLUploadRequest> getRequestList() {
    if (requestList == null) {
      requestList = new ArrayList<>();
    }
    return requestList;
  }
  public void setRequestList(List<EntityXMLUploadRequest> requestList) {
    this.requestList = requestList;
  }

  public Boolean getAllowPartialSave() {
    return (allowPartialSave != null) ? allowPartialSave : false;
  }

  public void setAllowPartialSave(Boolean allowPartialSave) {
    // Stores only TRUE or null, so false and null both become null; the getter maps null back to
    // false. For example, setAllowPartialSave(false) leaves the field null, and
    // getAllowPartialSave() returns false.
    this.allowPartialSave = Boolean.TRUE.equals(allowPartialSave) ? allowPartialSave : null;
  }
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
