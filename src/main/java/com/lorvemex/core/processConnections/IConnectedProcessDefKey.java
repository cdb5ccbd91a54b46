/*
 * Key for a connected process, made of a process id and a host id, both set through setters that
 * may throw PropertyValidationException.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The key of a Process included in a ProcessConnections.
 */
public interface IConnectedProcessDefKey extends IEntityKey
{

  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String PROPERTY_PROCESS_ID = "processId";
  /**
   * These property-name strings equal the ones on IConnectedProcessDef, so key and definition
   * refer to the same fields by the same names.
   */
  public static final String PROPERTY_HOST_ID = "hostId";

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public void setProcessId(String processId) throws PropertyValidationException;

  public String getProcessId();

  public void setHostId(String hostId) throws PropertyValidationException;

  public String getHostId();
}
