package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Connected application process definition. Holds connected application process meta-data.
 * See {@link IConnectedProcessDef}.
 * 
 * @see IConnectedProcessDef
 * @see IConnectedApplicationProcessMetaData
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedApplicationProcessDef", namespace = "http://www.lorvemex.com/core", propOrder = {})
@XmlRootElement(name = "connectedApplication", namespace = "http://www.lorvemex.com/core")
public class ConnectedApplicationProcessDef extends ConnectedProcessDef<IConnectedApplicationProcessMetaData> implements IConnectedApplicationProcessDef {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectedApplication";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Default constructor
	 */
	public ConnectedApplicationProcessDef() {
		// The meta-data is created here so a new definition never starts with null meta-data; the
		// superclass only stores the instance it is given.
		super(new ConnectedApplicationProcessMetaData());
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.ConnectedProcessDef#getEntityQName()
	 */
	@Override
	public QName getEntityQName() {
		// Overrides the superclass name so this entity is identified as connectedApplication and
		// not as the generic connected process.
		return ENTITY_QNAME;
	}

}
