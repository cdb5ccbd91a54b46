/*
 * Exception for JMX failures. It carries an error code from the constants below and a description,
 * and passes both, with an optional cause, on to XMLException. The constants cover malformed
 * names, reflection, registration, invalid attributes or MBeans, duplicate or missing instances, a
 * missing or invalid MBean server, object creation, I/O and server errors, and a general fallback.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.XMLException;

/**
* Description: JMX exceptions carry JMX error codes such as: <br>
<li>MALFORMED_OBJECT_NAME</li>
<li>REFLECTION_EXCEPTION</li>
<li>REGISTRATION_EXCEPTION</li>
<li>INVALID_ATTRIBUTE_VALUE</li>
<li>INVALID_MBEAN</li>
<li>INSTANCE_ALREADY_EXISTS</li>
<li>NO_MBEAN_SERVER</li>
<li>INSTANCE_NOT_FOUND</li>
<li>ATTRIBUTE_NOT_FOUND_EXCEPTION</li>
<li>EXCEPTION</li>
**/
public class JMXException extends XMLException
{
  /**
   * Error code strings passed as the code argument of the constructors. Callers and catch sites
   * compare against these exact strings, so changing a value breaks matching.
   */
  public static final String MALFORMED_OBJECT_NAME = "MalformedObjectName";
  public static final String REFLECTION_EXCEPTION = "ReflectionException";
  public static final String REGISTRATION_EXCEPTION = "RegistrationException";
  public static final String INVALID_ATTRIBUTE_VALUE = "InvalidAttributeValue";
  public static final String INVALID_MBEAN = "InvalidMBean";
  public static final String INSTANCE_ALREADY_EXISTS = "InstanceAlreadyExists";
  public static final String NO_MBEAN_SERVER = "NoMBeanServer";
  public static final String INSTANCE_NOT_FOUND = "InstanceNoFound";
  public static final String ATTRIBUTE_NOT_FOUND_EXCEPTION = "AttributeNotFoundException";
  /**
   * General code for failures that none of the more specific codes fits.
   */
  public static final String EXCEPTION = "Exception";
  /**
   * These four codes are not listed in the class description above.
   */
  public static final String INVALID_MBEAN_SERVER = "InvalidMBeanServer";
  public static final String COULD_NOT_MAKE_OBJECT = "CouldNotMakeObject";
  public static final String IO_ERROR = "IOError";
  public static final String SERVER_ERROR = "ServerError";

  /**
   * Fixed serialization id, so changing the fields can make earlier serialized forms incompatible.
   */
  static final long serialVersionUID = -1L;

  public JMXException()
  {
    super();
  }
  public JMXException( String code, String desc )
  {
    super(code, desc);
  }
  /**
   * Keeps the underlying exception as the cause while adding a code and a description.
   */
  public JMXException( Throwable cause, String code, String desc )
  {
    super(cause, code, desc);
  }
}
