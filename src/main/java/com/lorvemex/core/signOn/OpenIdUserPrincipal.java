package com.lorvemex.core.signOn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Generic implementation of the {@link IOpenIdUserPrincipal} interface for
 * use in providing an Open Id Access Token Key based login.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "OpenIdUserPrincipal",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "openIdUserPrincipal",
    namespace = "http://www.lorvemex.com/core")
public class OpenIdUserPrincipal extends UserPrincipal
    implements IOpenIdUserPrincipal
{
  /** Serial version ID. */
  private static final long serialVersionUID = 1L;
  /** Name of this entity. */
  public static final String ENTITY_NAME = "openIdUserPrincipal";
  /** The QName for this entity. */
  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");
  /** The name of this class within the METAFORCE data model. */
  public static final String ENTITY_DATA_TYPE_NAME =
      "lorvemex.mfc.OpenIdUserPrincipal";
  /**
   * Holds the token value
   */
  private String accessToken = null;
  /**
   * The ID token.
   */
  private String idToken = null;

  /**
   * Default constructor is needed for JSON handling.
   */
  public OpenIdUserPrincipal()
  {
    // Sets the type explicitly because this constructor does not go through the super constructor
    // that takes a type.
    setType(ENTITY_NAME);
  }

  /**
   * Constructor used to create an Open Id user principal.
   *
   * @param userId The user id for the Open Id user principal.
   */
  public OpenIdUserPrincipal(String userId)
  {
    // ENTITY_NAME is passed as the type, so both constructors give the same type value.
    super(ENTITY_NAME, userId);
  }

  /**
   * Implements {@link IOpenIdUserPrincipal#setAccessToken}.
   *
   * @param accessToken the access token to be set
   */
  @Override
  public void setAccessToken(String accessToken)
  {
    // The access and ID tokens are stored independently, and either one may be null.
    this.accessToken = accessToken;
  }

  /**
   * Implements {@link IOpenIdUserPrincipal#getAccessToken}.
   *
   * @return the access token
   */
  @Override
  public String getAccessToken()
  {
    return accessToken;
  }

  /**
   * Sets the ID token.
   * @param idToken
   */
  public void setIdToken(String idToken) {
    this.idToken = idToken;
  }

  /**
   * Gets the ID token.
   * @return the ID token.
   */
  public String getIdToken() {
    // Returns null until setIdToken has been called.
    return idToken;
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
