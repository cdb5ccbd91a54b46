/*
 * Metadata for a queue connector, holding only an array of application process variables with
 * plain accessors.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessDataType;

public interface IQueueConnectorMetaData extends IConnectedProcessMetaData
{
  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------

  public IApplicationProcessDataType[] getVariables();

  public void setVariables(IApplicationProcessDataType[] variables);

}
