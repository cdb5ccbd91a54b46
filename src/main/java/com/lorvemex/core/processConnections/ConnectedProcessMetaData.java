package com.lorvemex.core.processConnections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * General purpose base class connected process meta-data representation. See {@link IConnectedProcessMetaData}.
 * 
 * @see IConnectedProcessMetaData
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedProcessMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ConnectedProcessMetaData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ConnectedProcessMetaData implements IConnectedProcessMetaData {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectedProcessMetaData";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * Default constructor
	 */
	public ConnectedProcessMetaData() {
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectedProcessMetaData#getEntityQName()
	 */
    @Override
	public QName getEntityQName() {
		// Subclasses override this with their own entity names.
		return ENTITY_QNAME;
	}
}
