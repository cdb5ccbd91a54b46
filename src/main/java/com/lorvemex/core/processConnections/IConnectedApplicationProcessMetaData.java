/*
 * Metadata contract for a connected application process. It holds the names of the process's
 * outputs, inputs and services, the ones marked unused, its variables, and the keys of the queues
 * it reads from and writes to. Every setter may throw PropertyValidationException except
 * setVariables.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IConnectedApplicationProcessMetaData extends IConnectedProcessMetaData
{

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public String[] getOutputs();

  public void setOutputs(String[] outputs) throws PropertyValidationException;

  public String[] getInputs();

  public void setInputs(String[] inputs) throws PropertyValidationException;

  public String[] getServices();

  public void setServices(String[] services) throws PropertyValidationException;

  /**
   * Unused names have their own getter and setter pairs, kept apart from the active outputs,
   * inputs and services.
   */
  public String[] getUnusedOutputs();

  public void setUnusedOutputs(String[] outputs) throws PropertyValidationException;

  public String[] getUnusedInputs();

  public void setUnusedInputs(String[] inputs) throws PropertyValidationException;

  public String[] getUnusedServices();

  public void setUnusedServices(String[] services) throws PropertyValidationException;

  public IApplicationProcessDataType[] getVariables();

  public void setVariables(IApplicationProcessDataType[] variables);

  /**
   * Queues are referenced by key rather than by definition.
   */
  public IQueueDefKey[] getInboundQueues();

  public void setInboundQueues(IQueueDefKey[] inboundQueues) throws PropertyValidationException;

  public IQueueDefKey[] getOutboundQueues();

  public void setOutboundQueues(IQueueDefKey[] outboundQueues) throws PropertyValidationException;
}
