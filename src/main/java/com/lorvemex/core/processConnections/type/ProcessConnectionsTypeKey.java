/*
 * Key for a process-connections type, wrapping a single definition id. The id doubles as the
 * primary id through getPrimaryId and setPrimaryId, is reported as the only name/value pair by
 * getComponents, and getKeyedEntityQName points at the entity it identifies rather than at the key
 * itself.
 */
package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessConnectionsTypeKey",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "processConnectionsTypeKey",
    namespace = "http://www.lorvemex.com/core")
public class ProcessConnectionsTypeKey extends BaseEntityKey
    implements IProcessConnectionsTypeKey
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "processConnectionsTypeKey";

  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");

  @XmlTransient
  private String processConnectionsDefId = ""; 

  public ProcessConnectionsTypeKey()
  {
  }

  public ProcessConnectionsTypeKey(String processConnectionsDefId)
  {
    // Assigns directly, skipping the annotated setter, so a null passed here is stored as null.
    this.processConnectionsDefId = processConnectionsDefId;
  }

  @Required
  @Key
  @ValidateString(maxLength = ProcessConnectionsType.MAX_PROCESS_CONNECTIONS_DEF_ID_LENGTH, minLength = 1)
  public void setProcessConnectionsDefId(String processConnectionsDefId)
      throws PropertyValidationException
  {
    this.processConnectionsDefId = processConnectionsDefId;
  }

  @Override
  public String getProcessConnectionsDefId()
  {
    return processConnectionsDefId;
  }

  @Override
  public String[][] getComponents()
  {
    // One row per key component as {property name, value}; for id "X1" this gives
    // {{"processConnectionsDefId", "X1"}}.
    return new String[][] {
        {"processConnectionsDefId", processConnectionsDefId}};
  }

  protected String getPrimaryId()
  {
    return getProcessConnectionsDefId();
  }

  protected void setPrimaryId(String primaryId) throws PropertyValidationException
  {
    // Routes through the setter rather than the field, keeping the same declared constraints on
    // this path.
    setProcessConnectionsDefId(primaryId);
  }
  
  @Override
  public QName getKeyedEntityQName()
  {
    return ProcessConnectionsType.ENTITY_QNAME;
  }

  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
