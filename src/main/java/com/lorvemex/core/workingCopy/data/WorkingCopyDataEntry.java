package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.SimpleMapAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Contains the working copy for an entity: its constituents, virtual
 * constituents and original keys within a working copy session.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkingCopyDataEntry", namespace = "http://www.lorvemex.com/core", propOrder = {"JAXBConstituents",
    "JAXBOriginalKeys", "virtualConstituents", "status", "sessionId", "workingCopyTableName"})
@XmlRootElement(name = WorkingCopyDataEntry.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class WorkingCopyDataEntry implements IWorkingCopyDataEntry {

    private static final Logger logger = Logger.getLogger(WorkingCopyDataEntry.class);

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "workingCopyDataEntry";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.workingCopy.data.WorkingCopyDataEntry";

    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	    ENTITY_DATA_TYPE_NAME, IWorkingCopyDataEntry.class.getName());

    /** the maximum allowed length of an entry ID. */
    public static final int MAX_ENTRY_ID_LENGTH = 44;

    /**
     * Flag which determines whether change comparison (by entity hash) is used
     * when saving the working copy.
     */
    public static final boolean OPTIMISED_SAVE = true;

    /** Constituent entities; null values are rejected. */
    @XmlTransient
    private Map<String, IKeyedEntity<?>> constituents = new HashMap<String, IKeyedEntity<?>>() {

	private static final long serialVersionUID = 1L;

	@Override
	public IKeyedEntity<?> put(String key, IKeyedEntity<?> value) {
	    if (value == null) {
		throw new NullPointerException("Tried to add a null constituent for: " + key);
	    }
	    return super.put(key, value);
	}
    };

    /** Virtual constituents of this entry. */
    // NOTE: The @XmlJavaTypeAdapter is here so that a Map<String, Object> is
    // marshalled properly.
    @XmlJavaTypeAdapter(value = SimpleMapAdapter.class)
    private Map<String, Object> virtualConstituents = new HashMap<String, Object>();
    /** Original keys associated with session, this is a non-persisted Map */
    @XmlTransient
    private Map<String, IEntityKey> originalKeys = new HashMap<String, IEntityKey>();

    private String sessionId = null;

    private String workingCopyTableName = null;

    private Status status = null;

    /** The ID of the working copy data entry */
    @XmlTransient
    private String id = StringUtils.getReverseVMID();

    /**
     * Hash value of the entity itself, calculated from its XML form.
     */
    private transient long entityHash;

    public WorkingCopyDataEntry() {
    }

    public WorkingCopyDataEntry(IWorkingCopyDataEntryKey key) {
	setKeyProperties(key);
    }

    // Original keys with the same local name overwrite each other, so the last one given wins. A
    // null session key or a null element throws NullPointerException.
    public WorkingCopyDataEntry(IWorkingCopySessionKey key, IEntityKey... originalKeys) {
	this.sessionId = key.getSessionId();
	this.workingCopyTableName = key.getWorkingCopyTableName();
	this.originalKeys.clear();

	for (IEntityKey originalKey : originalKeys) {
	    this.originalKeys.put(originalKey.getKeyedEntityQName().getLocalPart(), originalKey);
	}
    }

    /** {@inheritDoc} */
    @Override
    public long calculateEntityHash() {
	// A serialization failure is logged and swallowed, leaving the previous hash in place. Callers
	// cannot tell a failed recalculation from an unchanged entity.
	try {
	    // Get serializer singleton and convert this entry to XML
	    IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
	    // Only fields JAXB marshals feed the hash: constituents, original keys, virtual
	    // constituents, status, session id and table name. The id and the entity hash itself are
	    // excluded, so changing only the id never changes the hash.
	    String xml = serializer.getXML(this);

	    // Get the hash code for the returned string
	    this.entityHash = xml.hashCode();

	    if (logger.isDebugEnabled()) {
		// 400 and 1000 are log levels passed to the logger as they stand.
		logger.log(Logger.LOG_TRACE, "Calculated hash for entry: " + getId() + " (" + getKey() + ") => "
			+ entityHash);
	    }

	} catch (Exception ex) {
	    logger.log(Logger.LOG_ERROR, "Failed to update entity hash", ex);
	}

	return this.entityHash;
    }

    /** {@inheritDoc} */
    @Override
    public long getEntityHash() {
	return this.entityHash;
    }

    // Returns the live map, so puts through it still reject null values.
    @Override
    public Map<String, IKeyedEntity<? extends IEntityKey>> getConstituents() {
	/* CAST required to turn Map<String, IKeyedEntity<?>> into Map<String,
	IKeyedEntity<? extends IEntityKey>> */
	return (Map<String, IKeyedEntity<? extends IEntityKey>>) (Map) this.constituents;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> getVirtualConstituents() {
	return this.virtualConstituents;
    }

    // Returns a view that reads and writes the live virtual constituents, but only get and put are
    // overridden. containsKey, size, entrySet and iteration see the view's own empty map, not the
    // entries.
    public Map<String, String> getStringVirtualConstituents() {
	return new HashMap<String, String>() {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public String get(Object key) {
		Object value = null;
		if (virtualConstituents.containsKey(key)) {
		    value = virtualConstituents.get(key);

		    // Empty values read back as null, so callers cannot tell an empty value from a missing
		    // key.
		    if (StringUtils.isEmpty(value)) {
			return null;
		    }
		    return value.toString();
		} else {
		    return null;
		}
	    }

	    @Override
	    public String put(String key, String value) {
		// An empty string is stored as null, matching how get treats empty values.
		if ("".equals(value)) {
		    value = null;
		}

		Object currentValue = virtualConstituents.put(key, value);
		return (currentValue != null ? currentValue.toString() : null);
	    }

	};
    }

    @Override
    public Map<String, IEntityKey> getOriginalKeys() {
	return this.originalKeys;
    }

    @Override
    public String getSessionId() {
	// A null session id is reported as "", but getKey still passes the raw null into the key.
	return (this.sessionId == null) ? "" : this.sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
	this.sessionId = sessionId;
    }

    @Override
    public String getWorkingCopyTableName() {
	return (this.workingCopyTableName == null) ? "" : this.workingCopyTableName;
    }

    @Override
    public void setWorkingCopyTableName(String wcTableName) {
	this.workingCopyTableName = wcTableName;
    }

    @Override
    public void setStatus(Status status) throws PropertyValidationException {
	this.status = status;
    }

    @Override
    public Status getStatus() {
	return this.status;
    }

    // Builds a new key on each call. The key copies the original key map, so later changes to this
    // entry do not show through an earlier key.
    @Override
    public IWorkingCopyDataEntryKey getKey() {
	return new WorkingCopyDataEntryKey(this.sessionId, this.workingCopyTableName, this.originalKeys);
    }

    @Override
    public void setKeyProperties(IWorkingCopyDataEntryKey key) {
	this.sessionId = key.getSessionId();
	this.workingCopyTableName = key.getWorkingCopyTableName();
	// Clears before copying so stale original keys from an earlier key do not survive.
	this.originalKeys.clear();
	this.originalKeys.putAll(key.getOriginalKeys());
    }

    @Override
    public String getId() {
	return id;
    }

    @Override
    public void setId(String id) {
	this.id = id;
    }

    public IApplicationProcessDataType getEntityDataType() {
	return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
	return ENTITY_QNAME;
    }

    /**
     * Gets the JAXB friendly version of the constituents.
     * 
     * @return An array of constituent entities.
     */
    @XmlElement(name = "constituent")
    private Object getJAXBConstituents() {
	// Only the values are written. The map keys are rebuilt from each entity's key on
	// unmarshalling.
	return XMLBindingUtils.convertToJAXBFriendlyObject(this.constituents.values().toArray(new IKeyedEntity[0]));
    }

    /**
     * Sets the constituents using the JAXB friendly version.
     * 
     * @param constituents
     *            The array of entities to add.
     */
    private void setJAXBConstituents(Object constituents) {
	// Clears first so unmarshalling replaces the constituents rather than merging them. A null
	// entity in the array, or one with a null key, throws NullPointerException.
	this.constituents.clear();
	for (Object constituent : (Object[])XMLBindingUtils.convertFromJAXBFriendlyObject(constituents)) {
	    IKeyedEntity<?> ent = (IKeyedEntity<?>) constituent;

	    // Two constituents whose keyed entity local names match overwrite each other, so only the
	    // last one read survives.
	    this.constituents.put(ent.getKey().getKeyedEntityQName().getLocalPart(), ent);
	}
    }

    /**
     * Gets the JAXB friendly version of the original keys.
     * 
     * @return An array of original keys.
     */
    @XmlElement(name = "originalKey")
    private Object getJAXBOriginalKeys() {
	return XMLBindingUtils.convertToJAXBFriendlyObject(this.originalKeys.values().toArray(new IEntityKey[0]));
    }

    /**
     * Sets the original keys using the JAXB friendly version.
     * 
     * @param constituents
     *            The array of keys to add.
     */
    private void setJAXBOriginalKeys(Object constituents) {
	// Clears first so unmarshalling replaces the original keys rather than merging them, even
	// though the field itself is marked transient.
	this.originalKeys.clear();
	for (Object constituent : (Object[])XMLBindingUtils.convertFromJAXBFriendlyObject(constituents)) {
	    IEntityKey ent = (IEntityKey) constituent;

	    this.originalKeys.put(ent.getKeyedEntityQName().getLocalPart(), ent);
	}
    }

}
