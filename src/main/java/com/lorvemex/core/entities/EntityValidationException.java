package com.lorvemex.core.entities;

/**
 * Checked validation failure carrying a numeric code, a message key and optional message
 * arguments.
 */
public class EntityValidationException extends Exception 
{
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Keeps 0 only if set to 0; both constructors assign the error code.
   */
  private int errorCode = 0;
  private String messageKey = null;
  /**
   * Stays null when the two-argument constructor is used, so callers must handle a missing array.
   */
  private String[] messageData = null;
  
  
  public EntityValidationException( int errorCode, String messageKey )
  {
    this.errorCode = errorCode;
    this.messageKey = messageKey;
  }
  
  /**
   * The array is stored as passed, so later changes to it by the caller show through
   * getMessageData.
   */
  public EntityValidationException( int errorCode, String messageKey, String[] messageData )
  {
    this.errorCode = errorCode;
    this.messageKey = messageKey;
    this.messageData = messageData;
  }

  /**
   * @param errorCode the errorCode to set
   */
  public void setErrorCode( int errorCode )
  {
    this.errorCode = errorCode;
  }

  /**
   * @return the errorCode
   */
  public int getErrorCode()
  {
    return this.errorCode;
  }

  /**
   * @return the messageData
   */
  public String[] getMessageData()
  {
    return this.messageData;
  }

  /**
   * @param messageData the messageData to set
   */
  public void setMessageData( String[] messageData )
  {
    this.messageData = messageData;
  }

  /**
   * @return the messageKey
   */
  public String getMessageKey()
  {
    return this.messageKey;
  }

  /**
   * @param messageKey the messageKey to set
   */
  public void setMessageKey( String messageKey )
  {
    this.messageKey = messageKey;
  }
}
