/*
 * Connected-process definition for a queue connector, carrying queue connector metadata. It adds a
 * list expression and list variable, a transform, a batch size and a poll interval.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IQueueConnectorDef
    extends IConnectedProcessDef<IQueueConnectorMetaData>
{

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public String getListExpression();

  public void setListExpression(String listExpression);

  public IApplicationProcessDataType getListVariable();

  public void setListVariable(IApplicationProcessDataType listVariable);

  public String getTransform();

  public void setTransform(String transform) throws PropertyValidationException;

  /**
   * Batch size is a nullable Integer while the poll interval is a plain int, so only the batch
   * size can be left unset.
   */
  public Integer getBatchSize();

  public void setBatchSize(Integer batchSize) throws PropertyValidationException;

  public int getPollInterval();

  public void setPollInterval(int pollInterval) throws PropertyValidationException;
}
