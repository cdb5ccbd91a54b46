package com.lorvemex.core.signOn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Generic implementation of the {@link IBasicAuthUserPrincipal} interface for
 * use in providing the HTTP Basic Auth UserID and Password based login.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "BasicAuthUserPrincipal",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "basicAuthUserPrincipal",
    namespace = "http://www.lorvemex.com/core")
public class BasicAuthUserPrincipal extends UserPrincipal
    implements IBasicAuthUserPrincipal
{
  /** Serial version ID. */
  private static final long serialVersionUID = 1L;
  /** Name of this entity. */
  public static final String ENTITY_NAME = "basicAuthUserPrincipal";
  /** The QName for this entity. */
  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");
  /** The name of this class within the METAFORCE data model. */
  public static final String ENTITY_DATA_TYPE_NAME =
      "lorvemex.mfc.BasicAuthUserPrincipal";

  /**
   * Holds base 64 encoded data string.
   */
  private String encodedString = null;

  /**
   * Default constructor is needed for JSON handling.
   */
  public BasicAuthUserPrincipal()
  {
    // Sets the type explicitly because this constructor does not go through the super constructor
    // that takes a type.
    setType(ENTITY_NAME);
  }

  /**
   * Constructor used to create a basic auth user principal.
   *
   * @param userId The user id for the basic auth user principal.
   */
  public BasicAuthUserPrincipal(String userId)
  {
    // ENTITY_NAME is passed as the type, so both constructors give the same type value.
    super(ENTITY_NAME, userId);
  }

  /**
   * Implements {@link IBasicAuthUserPrincipal#setEncodedString}.
   *
   * @param encodedString encoded string to be set
   */
  public void setEncodedString(String encodedString)
  {
    // Stored exactly as given; no encoding or decoding happens in this class.
    this.encodedString = encodedString;
  }

  /**
   * Implements {@link IBasicAuthUserPrincipal#getEncodedString}.
   *
   * @return the encoded string
   */
  public String getEncodedString()
  {
    return encodedString;
  }

  /**
   * Get the QName for this entity.
   * <p>
   * Implements {@link IJSONSystemEntity#getEntityQName()}. By default the QName
   * will match the static ENTITY_QNAME value. This can be overriden by
   * sub-classes.
   */
  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

}
