/*
 * Key for a process connections set: a single id set through a setter that may throw
 * PropertyValidationException, with a property name string matching the one on
 * IProcessConnectionsDef.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IProcessConnectionsDefKey extends IEntityKey
{

  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String PROPERTY_PROCESS_CONNECTIONS_ID = "processConnectionsId";

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public void setProcessConnectionsId(String processConnectionsId) throws PropertyValidationException;

  public String getProcessConnectionsId();
}
