package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.processConnections.type.IProcessConnectionsTypeKey;
import com.lorvemex.core.processConnections.type.ProcessConnectionsTypeKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A ConnectedProcessServiceDefinition allows a CoreService implementations to 
 * determine if changes have been made to process connection data by 
 * considering the process connection key when querying for data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedProcessServiceDefinition", namespace = "http://www.lorvemex.com/core", propOrder = {})
@XmlRootElement(name = "connectedProcessServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class ConnectedProcessServiceDefinition extends
		TimedServiceDefinition implements
		IConnectedProcessServiceDefinition {
	
	/**
	 * A pre-set this should be set for the version number of each item of 
	 * serialisable data declared in each class. Increment this number if changes 
	 * are made that warrant losing the integrity of data already persisted 
	 * to the database.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String that can be used to identify this type of entity as distinct 
	 * from the others it uses - e.g. if it is used as a prefix for the 
	 * name of a database table or column representing data of that type. 
	 * Note that it should be allowed for more than one entity to alias to 
	 * the same name if needs be (e.g. because of a common base class) so 
	 * it is still probably a good idea to include the class name itself to 
	 * form part of a combined key when dealing with cases where there is 
	 * more than one class aliasing to a single field name.
	 */
	public static final String ENTITY_NAME = "connectedProcessServiceDefinition";

	/**
	 * The QName of the entity. If there is ambiguity because of 
	 * there being more than one namespace comprising an entity 
	 * (e.g. in the case of inherited classes created by means of an 
	 * interface stipulating additional data for an existing entity 
	 * WebService) then it is recommended that at least the 
	 * attribute 'elementForm="QUALIFIED"' is used in any 
	 * XmlSchema annotation. This will allow elements to be qualified 
	 * by namespace and thus remove any ambiguity.
	 */
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, 
			"core");
	
	/**
	 * The process connections type key uniquely identifying the 
	 * process connections type data of the service instance with 
	 * respect to which the query or operation is being performed.
	 */
	@XmlElement(name = "processConnectionsTypeId", 
			type = ProcessConnectionsTypeKey.class)
	private IProcessConnectionsTypeKey processConnectionsTypeKey = null;
	

	/**
	 * Gets the process connections type key uniquely identifying the 
	 * process connections type data of the service instance with 
	 * respect to which the query or operation is being performed.
	 * 
	 * @return The IProcessConnectionsTypeKey for the data type.
	 */
	@Override
	public IProcessConnectionsTypeKey getProcessConnectionsTypeKey() {
		// Null until a key is set or unmarshalled from the processConnectionsTypeId element;
		// callers must handle a missing key.
		return processConnectionsTypeKey;
	}


	/**
	 * Sets the process connections type key uniquely identifying the 
	 * process connections type data of the service instance with 
	 * respect to which the query or operation is being performed.
	 */
	@Override
	public void setProcessConnectionsTypeKey(
			IProcessConnectionsTypeKey key) throws PropertyValidationException {
		// Stored as given, including null; this setter never throws despite the declared
		// PropertyValidationException. Unmarshalling writes the field directly through field
		// access, so this method is skipped then.
		this.processConnectionsTypeKey = key;
	}

	
	/**
	 * Gets the QName of the entity.
	 * 
	 * @return The entity QName.
	 */
	public QName getEntityQName() {
		// Returns this class's own constant, so marshalling and persistence see the
		// connected-process entity name rather than that of TimedServiceDefinition.
		return ENTITY_QNAME;
	}

}
