package com.lorvemex.core.message;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A ResponseRetryMessage contains 
 * the id of the response to retry for.
 * 
 * example xml:
 * <pre>
 * {@code 
 * <core:responseRetryMessage responseId="3333"/>
 * }
 * </pre>
 */ 
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ResponseRetryMessage",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = ResponseRetryMessage.ENTITY_NAME, 
   namespace = "http://www.lorvemex.com/core") 
public class ResponseRetryMessage 
  implements IResponseRetryMessage
{
  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1L;
  /** The name of the XML element for this entity. */
  public static final String ENTITY_NAME = "responseRetryMessage";
  /** The qualified name for this entity. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "http://www.lorvemex.com/core");
  
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ResponseRetryMessage";
  // Process data type that registers this entity under the IResponseRetryMessage interface name.
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IResponseRetryMessage.class.getName());
  
  /** The id of the response waiting for. */
  private String responseId = null;
  
  /**
   * Create a new ResponseRetryMessage.
   */
  public ResponseRetryMessage()
  {
    
  }
  
  /**
   * Create a new ResponseRetryMessage.
   * 
   * @param responseId the id of the response to retry for.
   */
  public ResponseRetryMessage(String responseId)
  {
    // A null id is accepted without validation.
    this.responseId = responseId;
  }
  
  /**
   * Get the response id.
   * 
   * @return The response id.
   */
  public String getResponseId()
  {
    return responseId;
  }

  /**
   * Set the response id.
   * 
   * @param responseId The response id.
   */  
  public void setResponseId(String responseId)
  {
    this.responseId = responseId;
  }
  
  /**
   * Get the xml entity qualified name.
   * 
   * @return The xml entity qualified name.
   */
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }  
  
  /**
   * Create a description of this object
   * 
   * @return The description 
   */
  @Override
  public String toString()
  {
    // Object.toString supplies the class name and identity hash before the id.
    return super.toString() + " responseId=" + this.getResponseId();
  }
}
