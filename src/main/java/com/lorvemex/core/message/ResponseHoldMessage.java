package com.lorvemex.core.message;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A ResponseHoldMessage contains 
 * the id of the response to hold for, with hold time details.
 * 
 * example xml:
 * <pre>
 * {@code 
 * <core:responseHoldMessage 
 *       responseId="3333" 
 *       maxHoldTime="5000" 
 *       currentHoldSize="5"/>
 * }
 * </pre>
 */ 
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ResponseHoldMessage",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = ResponseHoldMessage.ENTITY_NAME, 
   namespace = "http://www.lorvemex.com/core") 
public class ResponseHoldMessage 
  implements IResponseHoldMessage
{
  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1L;
  /** The name of the XML element for this entity. */
  public static final String ENTITY_NAME = "responseHoldMessage";
  /** The qualified name for this entity. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "http://www.lorvemex.com/core");
  
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ResponseHoldMessage";
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IResponseHoldMessage.class.getName());
  
  /** The id of the response waiting for. */
  private String responseId = null;
  /** The maximum time to hold the message in milliseconds. */
  private Integer maxHoldTime = null;
  /** The current hold size. */
  private Integer currentHoldSize = null;
  
  /**
   * Create a new ResponseHoldMessage.
   */
  public ResponseHoldMessage()
  {
    
  }
  
  /**
   * Create a new ResponseHoldMessage.
   * 
   * @param responseId the id of the response to hold for.
   */
  public ResponseHoldMessage(String responseId)
  {
    // The hold values stay null, so they read as 0 through the getters.
    this.responseId = responseId;
  }
  
  /**
   * Create a new ResponseHoldMessage.
   * 
   * @param responseId the id of the response to hold for.
   * @param maxHoldTime the maximum time to hold the message in milliseconds.
   * @param currentHoldSize the current hold size.
   */
  public ResponseHoldMessage(String responseId, int maxHoldTime, int currentHoldSize)
  {
    this.responseId = responseId;
    // The int arguments are autoboxed, so after this constructor both values count as set.
    this.maxHoldTime = maxHoldTime;
    this.currentHoldSize = currentHoldSize;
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
   * Get the maximum time to hold the message in milliseconds.
   * 
   * @return The maximum hold time, or 0 if not set.
   */
  public int getMaxHoldTime()
  {
    // null marks "not set" and reads as 0, so an explicit 0 cannot be told apart from an unset
    // value.
    return maxHoldTime != null ? maxHoldTime.intValue() : 0;
  }

  /**
   * Set the maximum time to hold the message in milliseconds.
   * 
   * @param maxHoldTime The maximum hold time
   */  
  public void setMaxHoldTime(int maxHoldTime)
  {
    this.maxHoldTime = maxHoldTime;
  }
  
  /**
   * Get the current hold size of the message.
   * 
   * @return The current hold size, or 0 if not set.
   */
  public int getCurrentHoldSize()
  {
    // Same null-to-0 rule as for the maximum hold time.
    return currentHoldSize != null ? currentHoldSize.intValue() : 0;
  }

  /**
   * Set the current hold size of the message.
   * 
   * @param currentHoldSize The current hold size
   */  
  public void setCurrentHoldSize(int currentHoldSize)
  {
    this.currentHoldSize = currentHoldSize;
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
    // Prints the raw fields, so an unset value appears as "null" here even though the getters
    // return 0.
    return super.toString() + " responseId=" + this.getResponseId() + " maxHoldTime=" + this.maxHoldTime + " currentHoldSize=" + this.currentHoldSize ;
  }
}
