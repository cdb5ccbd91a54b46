/*
 * Key for a connection between processes, made of a connection id alone, set through a setter that
 * may throw PropertyValidationException.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The property name constant matches the one on IProcessConnectionDef, so key and definition name
 * the id field alike.
 */
public interface IProcessConnectionDefKey extends IEntityKey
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
  public void setConnectionId(String connectionId) throws PropertyValidationException;

  public String getConnectionId();
}
