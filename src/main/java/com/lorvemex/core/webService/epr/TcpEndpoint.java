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

/**
 * Encapsulates a TCP endpoint. 
 *
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "tcpEndpoint"
		, namespace = "http://www.lorvemex.com/core"
		, propOrder = { "isDynamicEndpoint", "monitoringTag",  "url" } )
@XmlRootElement(name = "tcpEndpoint", namespace = "http://www.lorvemex.com/core")
public class TcpEndpoint
	implements ITcpEndpoint
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "tcpEndpoint";
	public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core"
														, ENTITY_NAME
														, "core" );
	// Url
	private String url = null;
	
	// Is Dynamic Endpoint
	private Boolean isDynamicEndpoint = null;
	
	// Monitoring Tag - A tag used to identify this end point when writing monitoring events.
	private String monitoringTag = null;

	/**
	 * Constructor
	 */
	public TcpEndpoint() {
		super();
	}
	
	/**
	 * Copy constructor
	 * @param source
	 */
	public TcpEndpoint( ITcpEndpoint source ) {
		// Copies through the getters, so null fields in the source become "" and false in the
		// copy.
		this.url = source.getUrl();
		this.isDynamicEndpoint  = source.getIsDynamicEndpoint();
		this.monitoringTag = source.getMonitoringTag();
	}

	/**
	 * Sets the Url
	 */
	@Override
	public void setUrl(String url) {
		this.url = url;		
	}

	/**
	 * Returns the url of this endpoint. 
	 */
	@Override
	public String getUrl() {
		// A null url reads back as an empty string, so callers and the copy constructor never see
		// null from this getter.
		return url == null ? "" : url;
	}
	
	/**
	 * resolve this entity
	 */
	public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator) {
		// create a copy so that we dont change the original object
		ITcpEndpoint copy = new TcpEndpoint( this );
		// resolve expressions
		copy.setUrl( ELUtils.resolveExpression(evaluator, StringUtils.resolvePlaceholders(copy.getUrl())) );
		// The returned copy has placeholders resolved first and then EL expressions; this instance
		// keeps its unresolved url.
		return copy;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	/**
	 * Sets wether this endpoint is dynamic.
	 * @param isDynamicEndpoint
	 */
	public void setIsDynamicEndpoint(boolean isDynamicEndpoint) {
		this.isDynamicEndpoint = isDynamicEndpoint;
	}

	/**
	 * Return the value of Is Dynamic Endpoint
	 * indicates if this endpoint is supposed to be changed on the fly
	 */
	@Override
	public boolean getIsDynamicEndpoint() {
		// An unset flag reads as false; the field stays a Boolean so that an unset value can be
		// left out of the XML.
		return isDynamicEndpoint==null ? false : isDynamicEndpoint;
	}
	
	/**
	 * A tag used to identify this end point when writing monitoring events.
	 */
	@Override
	public String getMonitoringTag() {
		// A null tag reads back as an empty string.
		return monitoringTag == null ? "" : monitoringTag;
	}
	
	/**
	 * Sets the monitoring tag of the endpoint.
	 * @param monitoringTag
	 */
	public void setMonitoringTag(String monitoringTag) {
		this.monitoringTag = monitoringTag;
	}

}
