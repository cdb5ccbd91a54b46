/*
 * Describes a queue provider endpoint reached through a named datasource, marshalled by JAXB from
 * its fields as a root element in the core namespace. The datasource name is the only field added
 * to the inherited endpoint state, and the copy constructor carries it across after the superclass
 * has copied its part. resolve leaves the receiver untouched: it copies itself and hands the copy
 * to doResolve. doResolve first runs the base-class resolution, then rewrites the datasource name
 * by substituting placeholders and evaluating the result as an expression.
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
 * A QueueProviderEndpointReference which connects to a database.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "DatabaseQueueProviderEndpointReference",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "datasourceName" })
@XmlRootElement(
    name = DatabaseQueueProviderEndpointReference.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class DatabaseQueueProviderEndpointReference extends QueueProviderEndpointReference
    implements IDatabaseQueueProviderEndpointReference
{
  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String ENTITY_NAME = "databaseQueueProviderEndpointReference";
  // Built from the same namespace and ENTITY_NAME as the root-element annotation, with prefix
  // core, so getEntityQName names the element this class is written as.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
      "core");
  // Handed as maxLength to the ValidateString annotation on setDatasourceName.
  public static final int MAX_DATASOURCE_NAME_LENGTH = 100;

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  private static final long serialVersionUID = 1L;

  // --------
  // - Fields
  // --------

  private String datasourceName = null;


  // --------------
  // - Constructors
  // --------------

  /**
   * Empty required constructor for JAXB.
   */
  public DatabaseQueueProviderEndpointReference()
  {
    super();
  }

  /**
   * Copy Constructor.
   */
  public DatabaseQueueProviderEndpointReference(IDatabaseQueueProviderEndpointReference source)
  {
    super(source);
    this.datasourceName = source.getDatasourceName();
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
  public String getDatasourceName()
  {
    return this.datasourceName;
  }

  @Override
  @ValidateString(maxLength = MAX_DATASOURCE_NAME_LENGTH)
  public void setDatasourceName(String datasourceName)
  {
    this.datasourceName = datasourceName;
  }

  @Override
  public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
  {
    // Resolving a copy keeps this instance holding its unexpanded datasource name, so it can be
    // resolved again with another evaluator.
    IDatabaseQueueProviderEndpointReference copy = new DatabaseQueueProviderEndpointReference(this);
    doResolve(evaluator, copy);
    return copy;
  }

  protected static void doResolve(IApplicationProcessELEvaluator evaluator,
      IDatabaseQueueProviderEndpointReference reference)
  {
    // Inherited endpoint fields are resolved on the same object before the datasource name.
    QueueProviderEndpointReference.doResolve(evaluator, reference);
    // The evaluator sees the name after placeholder substitution, not the stored text.
    String datasourceName = StringUtils.resolvePlaceholders(reference.getDatasourceName());
    reference.setDatasourceName(ELUtils.resolveExpression(evaluator, datasourceName));
  }
}
