/*
 * Contract for one connection between two ends in a process connections set, keyed by connection
 * id. Each end is given by an id, a host id and a type from IdType, with an output id on the
 * source side and an input id on the target side. A connection also names a provider, carries
 * variable mappings between the ends, and can be marked inactive.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessDataMappings;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlType;

public interface IProcessConnectionDef extends IKeyedEntity<IProcessConnectionDefKey>
{

  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String PROPERTY_CONNECTION_ID = "connectionId";

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------

  public IApplicationProcessDataMappings getVariableMappings();

  public void setVariableMappings(IApplicationProcessDataMappings variableMappings);

  public void setConnectionId(String connectionId) throws PropertyValidationException;

  public String getConnectionId();

  public void setFromHostId(String fromHostId) throws PropertyValidationException;

  public String getFromHostId();

  public void setFromId(String fromId) throws PropertyValidationException;

  public String getFromId();

  public void setFromOutputId(String fromOutputId) throws PropertyValidationException;

  public String getFromOutputId();

  /**
   * Declares whether the from end is a process, a queue or a service.
   */
  public void setFromType(IdType fromType) throws PropertyValidationException;

  public IdType getFromType();

  public void setToId(String toId) throws PropertyValidationException;

  public String getToId();

  public void setToHostId(String toHostId) throws PropertyValidationException;

  public String getToHostId();

  public void setToInputId(String toInputId) throws PropertyValidationException;

  public String getToInputId();

  public void setToType(IdType toType) throws PropertyValidationException;

  public IdType getToType();

  public void setProviderId(String providerId) throws PropertyValidationException;

  public String getProviderId();

  /**
   * The inactive flag and the variable mappings have setters that declare no validation exception,
   * unlike the identity and endpoint fields.
   */
  public void setInactive(boolean inactive);

  public boolean getInactive();

  /**
   * Mapped to the XML type IdType in the core namespace; JAXB writes enum values by their constant
   * names.
   */
  @XmlType(name = "IdType", namespace = "http://www.lorvemex.com/core")
  public enum IdType
  {
    PROCESS,
    QUEUE,
    SERVICE
  }

}
