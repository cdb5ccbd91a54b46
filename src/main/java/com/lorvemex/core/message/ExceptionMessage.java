package com.lorvemex.core.message;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.XMLExceptionAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * An ExceptionMessage holds exception information to support the handling of
 * exceptions in a queue and topic system. 
 * <p>
 * An example of an ExceptionMessage in XML and a related 
 * {@link com.lorvemex.core.operator.SimpleOperator SimpleOperator} is as follows:
 * <pre>
 * {@code
 * <core:processMessage id="example">
 *   <core:operator entity="trigger">
 *    <core:exceptionMessage>
 *    	  <core:exception 
 *         ordinal="10"
 *         className="com.lorvemex.core.LicensingException"
 *     	   messageId="CannotDecryptLicenseKey"
 *     	   message="Could not decrypt the license key"
 *     	   messageType="Error"
 *     		helpfile="someFile" />
 *     </core:exceptionMessage>
 *   </core:operator>
 * </core:processMessage>
 * }
 * </pre>
 */

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ExceptionMessage", 
  namespace = "http://www.lorvemex.com/core", propOrder = {"exception"})

@XmlRootElement ( name = ExceptionMessage.ENTITY_NAME, 
  namespace = "http://www.lorvemex.com/core")
public class ExceptionMessage implements IExceptionMessage
{

  /** 
   * Serialization Version UID
   */
  private static final long serialVersionUID = 1L;
  /**
   * The name of this entity.
   */
  public static final String ENTITY_NAME = "exceptionMessage";
  /** The qualified name of an instance of ExceptionMessage. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  
  /** The exception. */
  @XmlJavaTypeAdapter (XMLExceptionAdapter.class)
  private XMLException exception = null;
  
  /**
   * Public constructor.
   */
  public ExceptionMessage()
  {
    
  }

  /**
   * Constructor with the exception.
   * 
   * @param e The exception.
   */
  public ExceptionMessage(XMLException e)
  {
    // The exception is stored as given, and null is accepted.
    this.exception=e;
  }
  
  /**
   * Set the exception.
   * 
   * @param exception The exception.
   */
  public void setException(XMLException exception)
    throws PropertyValidationException
  {
    // Despite the declared exception, the value is assigned without validation.
    this.exception=exception;
  }

  /**
   * Get the exception.
   * 
   * @return The exception.
   */
  @Override
  public XMLException getException()
  {
    return this.exception;
  }

  // The same qualified name is returned for every instance.
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

}
