/*
 * Holds three message transforms for a connection, outbound, inbound and fault, each a transform
 * name with a map of string parameters. None of the setters declares a validation exception.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntity;

import java.util.Map;

public interface IConnectionMessageTransformsDef extends IEntity
{

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public String getOutboundTransform();

  public void setOutboundTransform(String outboundTransform);

  /**
   * Parameters are paired with the transform of the same direction.
   */
  public Map<String, String> getOutboundTransformParameters();

  public void setOutboundTransformParameters(Map<String, String> outboundTransformParameters);

  /**
   * Each parameter map also has an Object array view of its entries, one per direction; the
   * element type is not fixed by this interface.
   */
  public Object[] getOutboundTransformParametersMapEntryArray();

  public String getInboundTransform();

  public void setInboundTransform(String inboundTransform);

  public Map<String, String> getInboundTransformParameters();

  public void setInboundTransformParameters(Map<String, String> inboundTransformParameters);

  public Object[] getInboundTransformParametersMapEntryArray();

  public String getFaultTransform();

  public void setFaultTransform(String faultTransform);

  public Map<String, String> getFaultTransformParameters();

  public void setFaultTransformParameters(Map<String, String> faultTransformParameters);

  public Object[] getFaultTransformParametersMapEntryArray();
}
