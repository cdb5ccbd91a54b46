package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Connected process definition key entity implementation. Provides IConnectedProcessDefKey functionality
 * built on top of the base BaseEntityKey structure.
 * <p>
 * Connected process keys consist of:
 * <dl>
 * <dt>processId</dt><dd>The identifier of the connected process.</dd>
 * <dt>hostId</dt><dd>Optional host identifier.</dd>
 * </dl>
 * 
 * @see IConnectedProcessDefKey
 * @see BaseEntityKey
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedProcessDefKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ConnectedProcessDefKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ConnectedProcessDefKey extends BaseEntityKey implements IConnectedProcessDefKey {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectedProcessKey";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * The identifier of the connected process.
     */
    @XmlTransient
	private String processId = "";

    /**
     * The optional host identifier of the connected process.
     */
    @XmlTransient
    private String hostId = null;

    /**
     * Constructor of new empty instance.
     */
	public ConnectedProcessDefKey() {
	}

	/**
	 * Constructor of new populated instance from values.
	 * 
	 * @param processId The identifier of the connected process.
	 * @param hostId The optional host identifier of the connected process.
	 */
	public ConnectedProcessDefKey(String processId, String hostId) {
		// Assigns directly without validation or markDirty, so the constructor can build keys with
		// null or over-length values.
		this.processId = processId;
		// A null host identifier is allowed and means no host.
		this.hostId = hostId;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getKeyedEntityQName()
	 */
	@Override
	public QName getKeyedEntityQName() {
		// Links this key to the connectedProcess entity it identifies, which differs from the
		// key's own name.
		return ConnectedProcessDef.ENTITY_QNAME;
	}

    /**
     * Sets the process identifier key.
     */
	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = ConnectedProcessDef.MAX_PROCESS_ID_LENGTH)
	public void setProcessId(String processId) throws PropertyValidationException {
        // Store the value first so the dirty mark below reflects the new value.
        this.processId = processId;
        // Every change to a key component is recorded through the base class.
        this.markDirty();
	}

	/**
     * Gets the process identifier key.
	 */
	@Override
	public String getProcessId() {
		// Starts as an empty string, but can be null if the constructor was given null.
		return this.processId;
	}

    /**
     * Sets the optional host identifier key of the connected process.
     */
	@Override
	@Key
	@ValidateString(maxLength = ConnectedProcessDef.MAX_HOST_ID_LENGTH)
	public void setHostId(String hostId) throws PropertyValidationException {
        // The annotation sets no minimum length here, so an empty host identifier is accepted.
        this.hostId = hostId;
        // Marked dirty even when the value is unchanged.
        this.markDirty();
	}

	/**
     * Gets the optional host identifier of the connected process.
     */
	@Override
	public String getHostId() {
		// Returns null when no host is set.
		return this.hostId;
	}

	/**
	 * Gets the key's components as a string array of name value pairs.
	 *  
	 * @return The array of key components.
	 */
	@Override
	public String[][] getComponents() {
		// The order is processId then hostId; the host entry can hold null.
		String[][] components = { { "processId", this.processId }, { "hostId", this.hostId } };
		return components;
	}

	/**
	 * Gets the primary identifier of the entity.
	 * 
	 * @return the key's primary identifier.
	 */
	protected String getPrimaryId() {
		// The process identifier serves as the primary identifier; the host identifier is not part
		// of it.
		return this.getProcessId();
	}

	/**
	 * Sets primary key field primaryId from passed value.
	 * 
	 * @param primaryId new primary identifier value.
	 */
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		// Goes through the setter so the primary identifier is validated and marks the key dirty.
		this.setProcessId(primaryId);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getEntityQName()
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
