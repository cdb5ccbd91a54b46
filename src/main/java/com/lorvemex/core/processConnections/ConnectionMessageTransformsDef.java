package com.lorvemex.core.processConnections;

import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.utilities.MapEntry;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Connection message transforms definition entity implementation.
 * <p>
 * Holds the names of the inbound, outbound and fault transforms together with a map of
 * string parameters for each of them.
 *
 * @see IConnectionMessageTransformsDef
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionMessageTransformsDef", namespace = "http://www.lorvemex.com/core", propOrder = { "inboundTransform", "inboundTransformParameters", "outboundTransform", "outboundTransformParameters", "faultTransform", "faultTransformParameters" })
@XmlRootElement(name = ConnectionMessageTransformsDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ConnectionMessageTransformsDef implements IConnectionMessageTransformsDef {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectionMessageTransforms";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The outbound message transform.
	 */
	private String outboundTransform = null;
	/**
	 * The inbound message transform.
	 */
	private String inboundTransform = null;
	/**
	 * The fault message transform.
	 */
	private String faultTransform = null;
	/**
	 * A map of string parameters for the outbound transform.
	 */
	@XmlElement(name = "outboundTransformParameters")
	@XmlJavaTypeAdapter(SimpleMapAdapter.class)
	private Map<String, String> outboundTransformParameters = null;
	/**
	 * A map of string parameters for the inbound transform.
	 */
	@XmlElement(name = "inboundTransformParameters")
	@XmlJavaTypeAdapter(SimpleMapAdapter.class)
	private Map<String, String> inboundTransformParameters = null;
	/**
	 * A map of string parameters for the fault transform.
	 */
	@XmlElement(name = "faultTransformParameters")
	@XmlJavaTypeAdapter(SimpleMapAdapter.class)
	private Map<String, String> faultTransformParameters = null;

	/**
	 * Default constructor
	 */
	public ConnectionMessageTransformsDef() {
	}

	/**
	 * Gets the outboundTransform field (see {@link #outboundTransform}).
	 */
	@Override
	public String getOutboundTransform() {
		return this.outboundTransform;
	}

	/**
	 * Sets the outboundTransform field (see {@link #outboundTransform}).
	 */
	@Override
	public void setOutboundTransform(String outboundTransform) {
		this.outboundTransform = outboundTransform;
	}

	/**
	 * Gets the outboundTransformParameters field (see {@link #outboundTransformParameters}).
	 */
	@Override
	public Map<String, String> getOutboundTransformParameters() {
		// Lazily creates an empty map, so callers never receive null and can put entries into the
		// returned map directly.
		if (this.outboundTransformParameters == null) {
			// LinkedHashMap keeps insertion order, so parameters come back in the order they were
			// added.
			this.outboundTransformParameters = new LinkedHashMap<String, String>();
		}
		// Returns the live map, not a copy.
		return this.outboundTransformParameters;
	}

	/**
	 * Sets the outboundTransformParameters field (see {@link #outboundTransformParameters}).
	 */
	@Override
	public void setOutboundTransformParameters(Map<String, String> outboundTransformParameters) {
		// Null is accepted; the next getter call replaces it with a new empty map.
		this.outboundTransformParameters = outboundTransformParameters;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectionMessageTransformsDef#getOutboundTransformParametersMapEntryArray()
	 */
	@Override
	public Object[] getOutboundTransformParametersMapEntryArray() {
		// Sized from the same map that the loop walks, so each entry gets one slot; an empty map
		// gives an empty array.
		MapEntry[] mapEntryArray = new MapEntry[this.getOutboundTransformParameters().size()];
		int i = 0;
		// Entries are visited in map order, which is insertion order when the default map is used.
		for (@SuppressWarnings("rawtypes") Map.Entry entry : this.getOutboundTransformParameters().entrySet()) {
			mapEntryArray[i++] = new MapEntry(entry);
		}
		return mapEntryArray;
	}

	/**
	 * Gets the inboundTransform field (see {@link #inboundTransform}).
	 */
	@Override
	public String getInboundTransform() {
		return this.inboundTransform;
	}

	/**
	 * Sets the inboundTransform field (see {@link #inboundTransform}).
	 */
	@Override
	public void setInboundTransform(String inboundTransform) {
		this.inboundTransform = inboundTransform;
	}

	/**
	 * Gets the inboundTransformParameters field (see {@link #inboundTransformParameters}).
	 */
	@Override
	public Map<String, String> getInboundTransformParameters() {
		// Lazily creates an empty map, so this getter never returns null.
		if (this.inboundTransformParameters == null) {
			this.inboundTransformParameters = new LinkedHashMap<String, String>();
		}
		// Returns the live map, not a copy.
		return this.inboundTransformParameters;
	}

	/**
	 * Sets the inboundTransformParameters field (see {@link #inboundTransformParameters}).
	 */
	@Override
	public void setInboundTransformParameters(Map<String, String> inboundTransformParameters) {
		// Null is accepted; the next getter call replaces it with an empty map.
		this.inboundTransformParameters = inboundTransformParameters;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectionMessageTransformsDef#getInboundTransformParametersMapEntryArray()
	 */
	@Override
	public Object[] getInboundTransformParametersMapEntryArray() {
		// One slot per entry, filled in map order; an empty map gives an empty array.
		MapEntry[] mapEntryArray = new MapEntry[this.getInboundTransformParameters().size()];
		int i = 0;
		for (@SuppressWarnings("rawtypes") Map.Entry entry : this.getInboundTransformParameters().entrySet()) {
			mapEntryArray[i++] = new MapEntry(entry);
		}
		return mapEntryArray;
	}

	/**
	 * Gets the faultTransform field (see {@link #faultTransform}).
	 */
	@Override
	public String getFaultTransform() {
		return this.faultTransform;
	}

	/**
	 * Sets the faultTransform field (see {@link #faultTransform}).
	 */
	@Override
	public void setFaultTransform(String faultTransform) {
		this.faultTransform = faultTransform;
	}

	/**
	 * Gets the faultTransformParameters field (see {@link #faultTransformParameters}).
	 */
	@Override
	public Map<String, String> getFaultTransformParameters() {
		// Lazily creates an empty map, so this getter never returns null.
		if (this.faultTransformParameters == null) {
			this.faultTransformParameters = new LinkedHashMap<String, String>();
		}
		// Returns the live map, not a copy.
		return this.faultTransformParameters;
	}

	/**
	 * Sets the faultTransformParameters field (see {@link #faultTransformParameters}).
	 */
	@Override
	public void setFaultTransformParameters(Map<String, String> faultTransformParameters) {
		// Null is accepted; the next getter call replaces it with an empty map.
		this.faultTransformParameters = faultTransformParameters;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectionMessageTransformsDef#getFaultTransformParametersMapEntryArray()
	 */
	@Override
	public Object[] getFaultTransformParametersMapEntryArray() {
		// One slot per entry, filled in map order; an empty map gives an empty array.
		MapEntry[] mapEntryArray = new MapEntry[this.getFaultTransformParameters().size()];
		int i = 0;
		for (@SuppressWarnings("rawtypes") Map.Entry entry : this.getFaultTransformParameters().entrySet()) {
			mapEntryArray[i++] = new MapEntry(entry);
		}
		return mapEntryArray;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectionMessageTransformsDef#getEntityQName()
	 */
    @Override
	public QName getEntityQName() {
		// Identifies this entity as connectionMessageTransforms.
		return ENTITY_QNAME;
	}

}
