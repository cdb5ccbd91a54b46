/*
 * Holds, per operation name, a message-transforms definition and a parameter-definition list for a
 * web-service connection, and exposes both as JAXB-mapped maps. Each map starts null, is created
 * as an empty insertion-ordered map on first read, and can be replaced wholesale by its setter.
 * The array accessors read through the getters, so they also trigger that creation, and they copy
 * each map's entries into MapEntry wrappers in iteration order.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDefList;
import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.utilities.MapEntry;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceConnectionDef", namespace = "http://www.lorvemex.com/core",
        propOrder = {"operationTransforms", "operationConnectionParameters"} )
@XmlRootElement(name = "webServiceConnection", namespace = "http://www.lorvemex.com/core")
public class WebServiceConnectionDef extends ServiceConnectionProviderDef implements
    IWebServiceConnectionDef
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "webServiceConnection";

  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");

  // Serialized through SimpleMapAdapter; propOrder writes this element before the parameters
  // element.
  @XmlElement(name = "operationTransforms")
  @XmlJavaTypeAdapter(SimpleMapAdapter.class)
  private Map<String, IConnectionMessageTransformsDef> operationTransforms = null;
  
  @XmlElement(name = "operationConnectionParameters") 
  @XmlJavaTypeAdapter(SimpleMapAdapter.class)
  private Map<String, IParameterDefList> operationConnectionParameters = null;

  @Override
  public void setOperationTransforms(
      Map<String, IConnectionMessageTransformsDef> operationTransforms)
  {
    // Stores the caller's map reference as given; passing null makes the next get create a fresh
    // empty map.
    this.operationTransforms = operationTransforms;
  }

  @Override
  public Map<String, IConnectionMessageTransformsDef> getOperationTransforms()
  {
    if (operationTransforms ==  null) {
      // LinkedHashMap keeps operations in insertion order, which the entry arrays below then
      // follow.
      operationTransforms = new LinkedHashMap<String, IConnectionMessageTransformsDef>();
    }
    return operationTransforms;
  }

  @Override
  public Object[] getOperationTransformsMapEntryArray()
  {
    // Sized from the current entry count, so an empty map yields a zero-length array; with two
    // operations added as "a" then "b", slots 0 and 1 hold them in that order.
    MapEntry[] mapEntryArray = new MapEntry[getOperationTransforms().size()];
    int i = 0;

    for (Object entry : getOperationTransforms().entrySet())
    {
      mapEntryArray[i++] = new MapEntry( (Map.Entry) entry);
    }

    return mapEntryArray;
  }


  @Override
  public Map<String, IParameterDefList> getOperationConnectionParameters()
  {
    if (operationConnectionParameters ==  null) {
      operationConnectionParameters = new 
        LinkedHashMap<String, IParameterDefList>();
    }
    return operationConnectionParameters;
  }

  @Override
  public Object[] getOperationConnectionParametersMapEntryArray()
  {
    // Same wrapping as for transforms: one MapEntry per parameter list, in insertion order.
    MapEntry[] mapEntryArray = new MapEntry[getOperationConnectionParameters().size()];
    int i = 0;

    for (Object entry : getOperationConnectionParameters().entrySet())
    {
      mapEntryArray[i++] = new MapEntry( (Map.Entry) entry);
    }

    return mapEntryArray;
  }


  @Override
  public void setOperationConnectionParameters(
      Map<String, IParameterDefList> operationConnectionParameters)
  {
    this.operationConnectionParameters = operationConnectionParameters;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

}
