/*
 * Describes an endpoint reached by URL, bound by JAXB as the rmiEndpoint element in the core
 * namespace with its fields serialized directly. resolve works on a copy. It copies this endpoint
 * and lets BaseServiceEndpointReference resolve the inherited values. It then expands placeholders
 * in the copy's URL and evaluates the result as an expression, so this instance's URL stays as
 * written.
 */
package com.lorvemex.core.webService.epr;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RMIEndpoint", namespace = "http://www.lorvemex.com/core", propOrder = {"url"})
@XmlRootElement(name = "rmiEndpoint", namespace = "http://www.lorvemex.com/core")
public class RMIEndpoint extends BaseServiceEndpointReference
	implements IRMIEndpoint
{
	public static final String ENTITY_NAME = "rmiEndpoint";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	private static final long serialVersionUID = 1L;
	
	private String url;

	public RMIEndpoint() 
	{
	}
	
	public RMIEndpoint(IRMIEndpoint source)
	{
		super(source);
		this.url = source.getURL();
	}
	
	@Override
	public String getURL()
	{
		return this.url;
	}
	
	@Override
	public void setURL(String url)
	{
		this.url = url;
	}
	
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
	public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator)
	{
		IRMIEndpoint copy = new RMIEndpoint(this);

		doResolve(evaluator, copy);
		return copy;
	}
	
	// Placeholders are replaced before ELUtils runs, so any text a placeholder inserts is itself
	// evaluated as part of the expression.
	protected static void doResolve(IApplicationProcessELEvaluator evaluator, IRMIEndpoint reference)
	{
		BaseServiceEndpointReference.doResolve(evaluator, reference);
		reference.setURL(ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(reference.getURL())));
	}
}
