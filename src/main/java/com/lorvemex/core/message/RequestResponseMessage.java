package com.lorvemex.core.message;

import javax.xml.namespace.QName;

/**
 * RequestResponseMessage is an information queue type message that has a request and response.
 * 
 * @param <K> The type of the key for the requester.
 * @param <T> The type of the request body.
 * @param <R> The type of the response body.
 */ 
public class RequestResponseMessage<K,T,R> implements IRequestResponseMessage<K,T,R>
{
    
  /**
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * The entity name for this message.
   */
  public static final String ENTITY_NAME = "requestResponseMessage";
  /** The qualified name for this message -- without generics. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  /** The key of the requester. */  
  private K key = null;
  /** The request. */  
  private T request = null;
  /** The response. */  
  private R response = null;
  /** The name of the body entity. */  
  private String entityName = null;
  /** If a response is expected from this message */
  private boolean expectResponse = false;
  /** Number of attempts made for the message */
  private int attempts = 0;
  
  /**
   * Creates a RequestResponseMessage with no request or response.
   */ 
  public RequestResponseMessage(){}
  
  /**
   * Creates a RequestMessage with a request of type Class<T>
   * @param key The requester key
   * @param request The request object
   */ 
  public RequestResponseMessage(K key, T request)
  {
    // This constructor sets the entity name to ENTITY_NAME, while the no-argument constructor
    // leaves it null.
    this.entityName = ENTITY_NAME;
    this.key=key;
    this.request=request;
  }

  /**
   * Creates a RequestMessage with a entity name, a requesterKey of type K, and a request of type Class<T>
   * @param entityName The name of the entity
   * @param key The requester key
   * @param request The request object
   */ 
  public RequestResponseMessage(String entityName, K key, T request)
  {
    this.entityName = entityName;
    this.key=key;
    this.request=request;
  }

  /**
   * Creates a ResponseMessage with a entity name, a requesterKey of type K, a request of type Class<T>,
   *  and a response of type Class<R>
   * @param entityName The name of the entity
   * @param key The requester key
   * @param request The request object
   * @param response The response object
   */ 
  public RequestResponseMessage(String entityName, K key, T request, R response)
  {
    this.entityName = entityName;
    this.key=key;
    this.request=request;
    this.response=response;
  }

  /**
   * {@inheritDoc}
   */
  public K getRequesterKey()
  {
    return this.key;
  }
  
  /**
   * {@inheritDoc}
   */
  public void setRequesterKey(K requesterKey)
  {
    this.key = requesterKey;
  }

  /**
   * {@inheritDoc}
   */
  public void setRequest(T request)
  {
    this.request = request;
  }

  /**
   * {@inheritDoc}
   */
  public T getRequest()
  {
    return this.request;
  }

  /**
   * {@inheritDoc}
   */
  public R getResponse()
  {
    return this.response;
  }
  
  /**
   * {@inheritDoc}
   */
  public void setResponse(R response)
  {
    this.response=response;
  }

  /**
   * {@inheritDoc}
   */
  public boolean getExpectResponse()
  {
    return this.expectResponse;
  }

  /**
   * {@inheritDoc}
   */
  public void setExpectResponse(boolean expectResponse)
  {
    this.expectResponse = expectResponse;

  }

  /**
   * {@inheritDoc}
   */
  public int getAttempts()
  {
    return this.attempts;
  }

  /**
   * {@inheritDoc}
   */
  public void setAttempts (int attempts)
  {
    this.attempts = attempts;
  }

  /**
   * {@inheritDoc}
   */
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
