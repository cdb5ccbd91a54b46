/*
 * Describes a queue provider endpoint reached over HTTP, holding a URL and an authentication type,
 * marshalled by JAXB from its fields as a root element in the core namespace. The copy constructor
 * reads both values through the interface getters after the superclass copies its part. resolve
 * returns a resolved copy without touching the receiver. doResolve resolves the inherited fields,
 * then substitutes placeholders in the URL and evaluates it as an expression, leaving the
 * authentication type as copied.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.ValidateString;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A QueueProviderEndpointReference which connects over HTTP.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "HttpQueueProviderEndpointReference",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "url", "authenticationType" })
@XmlRootElement(
    name = HttpQueueProviderEndpointReference.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class HttpQueueProviderEndpointReference extends QueueProviderEndpointReference
    implements IHttpQueueProviderEndpointReference
{
  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String ENTITY_NAME = "httpQueueProviderEndpointReference";
  // Same namespace and element name as the XmlRootElement annotation, prefix core.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
      "core");
  public static final int MAX_URL_LENGTH = 100;

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  private static final long serialVersionUID = 1L;

  // --------
  // - Fields
  // --------

  private String url = null;
  // Left null when unset; the getter reports NONE in that case.
  private HttpAuthenticationType authenticationType = null;

  // --------------
  // - Constructors
  // --------------

  /**
   * Empty required constructor for JAXB.
   */
  public HttpQueueProviderEndpointReference()
  {
    super();
  }

  /**
   * Copy Constructor.
   */
  public HttpQueueProviderEndpointReference(IHttpQueueProviderEndpointReference source)
  {
    super(source);
    this.url = source.getUrl();
    // Copied through the getter, so a source with no type set gives a copy whose field holds NONE
    // rather than null.
    this.authenticationType = source.getAuthenticationType();
  }

  // ---------
  // - Methods
  // ---------

  public void setAuthenticationType(HttpAuthenticationType authenticationType)
  {
    this.authenticationType = authenticationType;
  }

  @Override
  public HttpAuthenticationType getAuthenticationType()
  {
    // For example, a freshly built instance with no type set returns NONE, not null.
    return (this.authenticationType == null) ? HttpAuthenticationType.NONE : this.authenticationType;
  }

  public String getBaseEntityName()
  {
    return ENTITY_NAME;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

  @Override
  public String getUrl()
  {
    return url;
  }

  @Override
  @ValidateString(maxLength = MAX_URL_LENGTH)
  public void setUrl(String url)
  {
    this.url = url;
  }

  @Override
  public String toString()
  {
    // Text form is the bare URL, null until one is set.
    return getUrl();
  }

  @Override
  public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
  {
    // Work on a copy so this instance keeps its unexpanded URL.
    IHttpQueueProviderEndpointReference copy = new HttpQueueProviderEndpointReference(this);
    doResolve(evaluator, copy);
    return copy;
  }

  protected static void doResolve(IApplicationProcessELEvaluator evaluator,
      IHttpQueueProviderEndpointReference reference)
  {
    QueueProviderEndpointReference.doResolve(evaluator, reference);
    // Placeholders are replaced before the expression is evaluated, so the evaluator never sees
    // the stored text.
    String url = StringUtils.resolvePlaceholders(reference.getUrl());
    reference.setUrl(ELUtils.resolveExpression(evaluator, url));
  }
}
