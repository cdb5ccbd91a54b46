package com.lorvemex.core.processConnections;

import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;
import com.sun.xml.bind.AnyTypeAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Connected process entity implementation of IConnectedProcessDef base functionality.
 * <p>
 * Connected process properties:
 * <dl>
 * <dt>processId</dt><dd>The identifier of the connected process.</dd>
 * <dt>name</dt><dd>The name of the connected process.</dd>
 * <dt>hostId</dt><dd>Optional host identifier.</dd>
 * <dt>metaData</dt><dd>The meta-data for the connected process.</dd>
 * <dt>id</dt><dd>Entity persistence identifier; not serialised to XML.</dd>
 * </dl>
 * 
 * @see IConnectedProcessDef
 * @see IConnectedProcessMetaData
 * @see ConnectedProcessMetaData
 * @see ConnectedApplicationProcessDef
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedProcessDef", namespace = "http://www.lorvemex.com/core", propOrder = { "name", "processId", "hostId", "metaData", "uiSettings" })
@XmlRootElement(name = ConnectedProcessDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public abstract class ConnectedProcessDef<M extends IConnectedProcessMetaData> implements IConnectedProcessDef<M> {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectedProcess";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Shared with ConnectedProcessDefKey, so the definition and its key accept the same process
	// identifier length.
	static final public int MAX_PROCESS_ID_LENGTH = 30;
	// Upper bound applied to the name by its setter validation.
	static final public int MAX_NAME_LENGTH = 50;
	// Shared with ConnectedProcessDefKey; note the key allows an empty host identifier while this
	// class requires at least one character.
	static final public int MAX_HOST_ID_LENGTH = 50;

    /**
     * The identifier of the connected process.
     */
    private String processId = null;
	/**
	 * The name of the connected process.
	 */
	private String name = null;
    /**
     * The optional host identifier of the connected process.
     */
    private String hostId = null;

	/**
     * The entity persistence identifier.
	 */
	@XmlTransient
	private String id = null;

	/**
	 * The connected process meta-data, bound to an element named after its concrete type.
	 */
	@XmlElements({
    	// On unmarshalling, the element name decides which concrete meta-data class is created;
    	// the generic ConnectedProcessMetaData entry is listed last as the fallback type.
    	@XmlElement(type=ConnectedApplicationProcessMetaData.class, name=ConnectedApplicationProcessMetaData.ENTITY_NAME),
    	@XmlElement(type=QueueConnectorMetaData.class, name="queueConnectorMetaData"),
    	@XmlElement(type=WebServiceGroupMetaData.class, name="webServiceGroupMetaData"),
    	@XmlElement(type=ConnectedProcessMetaData.class, name=ConnectedProcessMetaData.ENTITY_NAME)
    })
    private M metaData = null;

	/**
	 * User interface editor settings.
	 */
	@XmlJavaTypeAdapter(AnyTypeAdapter.class)
	private IUIEditorSettings uiSettings = null;

	/**
	 * Constructor of new empty instance.
	 * 
	 * @param metaData the connected process meta-data instance.
	 */
	protected ConnectedProcessDef(M metaData) {
		// Stored as given; subclasses supply the concrete meta-data type.
		this.metaData = metaData;
	}
	
    /**
     * Sets the process identifier key.
     */
	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_PROCESS_ID_LENGTH)
	public void setProcessId(String processId) throws PropertyValidationException {
		// Stored without trimming; the length rule comes from the annotation, not from this body.
		this.processId = processId;
	}

	/**
     * Gets the process identifier key.
	 */
	@Override
	public String getProcessId() {
		// Never returns null: an unset identifier reads as an empty string, while getKey still
		// uses the raw field and may pass null.
		return this.processId == null ? "" : this.processId;
	}

	/**
	 * Sets the name of the connected process.
	 */
	@Override
	@ValidateString(minLength = 1, maxLength = MAX_NAME_LENGTH)
	 public void setName(String name) throws PropertyValidationException {
		// Stored as given; the 1 to 50 character rule comes from the annotation.
		this.name = name;
	}

	/**
	 * Gets the name of the connected process.
	 * 
	 * @return The name of the connected process. Returned as non-null value.
	 */
	@Override
	public String getName() {
		// Never returns null: an unset name reads as an empty string.
		return this.name == null ? "" : this.name;
	}
	
    /**
     * Gets the optional host identifier of the connected process.
     */
	@Override
	public String getHostId() {
		// Unlike the identifier and name getters, this can return null because the host is
		// optional.
		return this.hostId;
	}

	/**
	 * Sets the optional host identifier of the connected process.
	 */
	@Override
	@ValidateString(minLength = 1, maxLength = MAX_HOST_ID_LENGTH)
	public void setHostId(String hostId) throws PropertyValidationException {
		// Stored as given; null means no host.
		this.hostId = hostId;
	}

	/**
	 * Gets the connected process's connection meta-data.
	 */
	@Override
	public M getMetaData() {
		// Returns the live instance, not a copy.
		return this.metaData;
	}

	/**
	 * Sets the connected process's connection meta-data.
	 * 
	 * @param metaData the connected process meta-data.
	 */
	@Override
	public void setMetaData(M metaData) throws PropertyValidationException {
		// Replaces the instance set by the constructor; null is accepted here.
		this.metaData = metaData;
	}

	/**
	 * Gets user interface editor settings.
	 */
	@Override
	public IUIEditorSettings getUISettings() {
		// Returns the stored settings, or null when never set.
		return this.uiSettings;
	}

	/**
	 * Sets user interface editor settings.
	 * 
	 * @param uiSettings the user interface editor settings.
	 */
	@Override
	public void setUISettings(IUIEditorSettings uiSettings) {
		// Stored as given; serialised through AnyTypeAdapter.
		this.uiSettings = uiSettings;
	}

	/**
	 * Gets the key representing this connected process.
	 * 
	 * @return the connected process key.
	 */
	@Override
	public IConnectedProcessDefKey getKey() {
		// Built from the raw fields, so an unset identifier gives a key with a null processId, not
		// an empty string. A new key object is made on each call.
		return new ConnectedProcessDefKey(this.processId, this.hostId);
	}

	/**
	 * Sets the key properties of this connected process.
	 * 
	 * @param key the connected process key.
	 */
	@Override
	public void setKeyProperties(IConnectedProcessDefKey key) {
		// Assigns the fields directly, bypassing the setter validation; a null key throws
		// NullPointerException.
		this.processId = key.getProcessId();
		// The host identifier is copied even when null, which clears any previous host.
		this.hostId = key.getHostId();
	}
	
	/**
	 * Gets the entity persistence identifier.
	 */
	@Override
	public String getId() {
		// Not serialised to XML, so it is lost on an XML round trip.
		return this.id;
	}

	/**
	 * Sets the entity persistence identifier.
	 */
    @Override
	public void setId(String id) {
		// Stored as given; kept apart from the processId and hostId key.
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.IConnectedProcessDef#getEntityQName()
	 */
    @Override
	public QName getEntityQName() {
		// Overridden by subclasses that need their own entity name.
		return ENTITY_QNAME;
	}

    // ===================================== Private Members =====================================


	/**
	 * Private default constructor.
	 */
	@SuppressWarnings("unused")
	private ConnectedProcessDef() {
		// Stub method to hide default constructor
	}

}
