/*
 * Entity describing a process-connections type, identified by a definition id and carrying a name,
 * description and last-updated time, all bound to XML through its fields. Its getters turn unset
 * strings into empty strings, while getKey and setKeyProperties move the id between the entity and
 * a ProcessConnectionsTypeKey. The separate id field is kept out of XML.
 */
package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessConnectionsType", namespace = "http://www.lorvemex.com/core",
    propOrder = {"description",
        "lastUpdated", "name", "processConnectionsDefId"})
@XmlRootElement(name = "processConnectionsType", namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionsType implements IProcessConnectionsType, ITimestampedEntity
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "processConnectionsType";

  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");
  
  // Length limits referenced by the setter validation annotations here and in
  // ProcessConnectionsTypeKey.
  public static final int MAX_PROCESS_CONNECTIONS_DEF_ID_LENGTH = 100;

  public static final int MAX_NAME_LENGTH = 50;

  public static final int MAX_DESCRIPTION_LENGTH = 200;

  private Date lastUpdated = null;
  private String processConnectionsDefId = null;
  private String name = null;
  private String description = null;
  @XmlTransient
  private String id = null;

  public ProcessConnectionsType()
  {

  }


  @Override
  public void setLastUpdated(Date lastUpdated)
      throws PropertyValidationException
  {
    this.lastUpdated = lastUpdated;
  }

  @Override
  public Date getLastUpdated()
  {
    return lastUpdated;
  }

  // Annotations declare the id as required, part of the key, and 1 to 100 characters long; the
  // body itself only assigns.
  @Required
  @Key
  @ValidateString(maxLength = MAX_PROCESS_CONNECTIONS_DEF_ID_LENGTH, minLength = 1)
  public void setProcessConnectionsDefId(String processConnectionsDefId)
      throws PropertyValidationException
  {
    this.processConnectionsDefId = processConnectionsDefId;
  }

  @Override
  public String getProcessConnectionsDefId()
  {
    // An unset id reads as "" so callers need not handle null.
    return processConnectionsDefId == null ? "" : processConnectionsDefId;
  }

  @ValidateString(maxLength = MAX_NAME_LENGTH, minLength = 1)
  public void setName(String name) throws PropertyValidationException
  {
    this.name = name;
  }

  public String getName()
  {
    return (name == null ? "" : name);
  }

  @ValidateString(maxLength = MAX_DESCRIPTION_LENGTH, minLength = 1)
  public void setDescription(String description)
      throws PropertyValidationException
  {
    this.description = description;
  }

  public String getDescription()
  {
    return (description == null ? "" : description);
  }

  @Override
  public IProcessConnectionsTypeKey getKey()
  {
    // Uses the raw field, not the getter, so an entity without an id yields a key holding null
    // rather than "".
    return new ProcessConnectionsTypeKey(processConnectionsDefId);
  }

  @Override
  public void setKeyProperties(IProcessConnectionsTypeKey key)
  {
    // Assigns the field directly, bypassing the annotated setter.
    processConnectionsDefId = key.getProcessConnectionsDefId();
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public void setId(String id)
  {
    this.id = id;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
