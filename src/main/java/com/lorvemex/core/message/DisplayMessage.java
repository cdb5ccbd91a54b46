package com.lorvemex.core.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * DisplayMessage is an information message topic message that provides 
 * a message and message type pair for applications to display to users.
 */ 
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "DisplayMessage",
    namespace = "http://www.lorvemex.com/core", 
    propOrder = { "messageId", "message", "messageType" })
@XmlRootElement (name = DisplayMessage.ENTITY_NAME, 
   namespace = "http://www.lorvemex.com/core") 
public class DisplayMessage implements IDisplayMessage
{
  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1L;
  /**
   * The name of this entity.
   */
  public static final String ENTITY_NAME = "displayMessage";
  /** The qualified name of an instance of DisplayMessage. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  
  
  /** The messageId of this message. */  
  private String messageId;
  /** The message of this message. */  
  private String message;
  /** The messageType of this message. */  
  private String messageType;

  /**
   * {@inheritDoc}
   */
  public QName getEntityQName()
  {
    // The same qualified name is returned for every instance.
    return ENTITY_QNAME;
  }

  /**
   * Get the message id.
   * 
   * @return The message id.
   */
  public String getMessageId()
  {
    // All three fields start null and are stored exactly as passed, with no validation.
    return this.messageId;
  }
  
  /**
   * Set the message id.
   * 
   * @param messageId The message id.
   */
  public void setMessageId(String messageId)
  {
    this.messageId=messageId;
  }

  /**
   * Get the message.
   * 
   * @return The message.
   */
  public String getMessage()
  {
    return this.message;
  }
  
  /**
   * Set the message.
   * 
   * @param message The message.
   */
  public void setMessage(String message)
  {
    this.message=message;
  }

  /**
   * Get the message type.
   * 
   * @return The message type.
   */
  public String getMessageType()
  {
    return this.messageType;
  }
  
  /**
   * Set the message type.
   * 
   * @param messageType The message type.
   */
  public void setMessageType(String messageType)
  {
    this.messageType=messageType;
  }
}
