/*
 * Describes a queue provider endpoint addressed by a URL, marshalled by JAXB from its fields as a
 * root element in the core namespace. The URL is the only field added to the inherited endpoint
 * state, and the copy constructor copies it after the superclass has copied its own part. resolve
 * returns a resolved copy without changing the receiver. doResolve resolves the inherited fields
 * first, then replaces placeholders in the URL and evaluates the result as an expression.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A QueueProviderEndpointReference which connects to a file.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "FileQueueProviderEndpointReference",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "url" })
@XmlRootElement(
    name = FileQueueProviderEndpointReference.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class FileQueueProviderEndpointReference extends QueueProviderEndpointReference
    implements IFileQueueProviderEndpointReference
{
  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String ENTITY_NAME = "fileQueueProviderEndpointReference";
  // Matches the namespace and element name of the XmlRootElement annotation, with prefix core.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
      "core");
  // Handed as maxLength to the ValidateString annotation on setUrl.
  public static final int MAX_URL_LENGTH = 100;

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  private static final long serialVersionUID = 1L;

  // --------
  // - Fields
  // --------

  private String url = null;


  // --------------
  // - Constructors
  // --------------

  /**
   * Empty required constructor for JAXB.
   */
  public FileQueueProviderEndpointReference()
  {
    super();
  }

  /**
   * Copy Constructor.
   */
  public FileQueueProviderEndpointReference(IFileQueueProviderEndpointReference source)
  {
    super(source);
    // Read through the interface getter, so any implementation of the interface can be copied, not
    // only this class.
    this.url = source.getUrl();
  }

  // ---------
  // - Methods
  // ---------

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
    // The text form is the bare URL, so it is null until a URL is set.
    return getUrl();
  }

  @Override
  public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
  {
    // The copy is resolved in place, leaving this instance with its unexpanded URL.
    IFileQueueProviderEndpointReference copy = new FileQueueProviderEndpointReference(this);
    doResolve(evaluator, copy);
    return copy;
  }

  protected static void doResolve(IApplicationProcessELEvaluator evaluator,
      IFileQueueProviderEndpointReference reference)
  {
    QueueProviderEndpointReference.doResolve(evaluator, reference);
    // The evaluator sees the URL after placeholder substitution, not the stored text.
    String url = StringUtils.resolvePlaceholders(reference.getUrl());
    reference.setUrl(ELUtils.resolveExpression(evaluator, url));
  }
}
