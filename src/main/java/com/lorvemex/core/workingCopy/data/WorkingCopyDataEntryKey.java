/*
 * Holds the composite key of a working copy data entry: a session id, a working copy table name
 * and a map of original entity keys indexed by the local part of each key's keyed entity QName.
 * The three setters for these parts call markDirty after assigning. getComponents exposes the
 * parts as name/value pairs, and the map is carried through XML as a sequence of originalKey
 * elements.
 */
package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Complex key of a WorkingCopyDataEntry.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkingCopyDataEntryKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = WorkingCopyDataEntryKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class WorkingCopyDataEntryKey extends BaseEntityComplexKey implements IWorkingCopyDataEntryKey {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "workingCopyDataEntryKey";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.workingCopy.data.WorkingCopyDataEntryKey";

    /**
     * Null until set, and getSessionId returns it unchanged; it does not substitute an empty
     * string.
     */
    @XmlAttribute
    private String sessionId = null;

    @XmlAttribute
    private String workingCopyTableName = null;

    /** Original keys for the WC entry */
    @XmlTransient
    private Map<String, IEntityKey> originalKeys = new HashMap<String, IEntityKey>();

    public WorkingCopyDataEntryKey() {
    }

    /**
     * Constructs an instance.
     * 
     * We're making the assumption that the properties have already been
     * validated
     * 
     * @param sessionId
     * @param wcTableName
     * @param originalKeys
     */
    public WorkingCopyDataEntryKey(String sessionId, String wcTableName, Map<String, IEntityKey> originalKeys) {
	this.sessionId = sessionId;
	this.workingCopyTableName = wcTableName;
	this.originalKeys.clear();
	// putAll copies the entries, so later changes to the caller's map do not alter this key; a
	// null map throws NullPointerException.
	this.originalKeys.putAll(originalKeys);
    }

    public WorkingCopyDataEntryKey(IWorkingCopySessionKey sessionKey, Map<String, IEntityKey> originalKeys) {
	// Session id and table name are read once from the session key; later changes to it are not
	// seen here.
	this.sessionId = sessionKey.getSessionId();
	this.workingCopyTableName = sessionKey.getWorkingCopyTableName();
	this.originalKeys.clear();
	this.originalKeys.putAll(originalKeys);
    }

    @Override
    public void setId(String id) {
	super.setId(id);
    }

    @Override
    public QName getKeyedEntityQName() {
	// Names the entity this key identifies, which differs from getEntityQName below, the QName of
	// the key itself.
	return WorkingCopyDataEntry.ENTITY_QNAME;
    }

    @Override
    public Map<String, IEntityKey> getOriginalKeys() {
	// Callers cannot modify the result, but it is a live view, so later setOriginalKeys or
	// addOriginalKey calls show through it.
	return Collections.unmodifiableMap(this.originalKeys);
    }

    @Override
    public void setOriginalKeys(Map<String, IEntityKey> keys) throws PropertyValidationException {
	// Clearing first makes this a full replacement: entries missing from the new map are dropped.
	this.originalKeys.clear();
	this.originalKeys.putAll(keys);
	markDirty();
    }

    @Override
    public void addOriginalKey(IEntityKey newKey) {
	// A key whose entity has the same local name replaces the one already stored.
	this.originalKeys.put(newKey.getKeyedEntityQName().getLocalPart(), newKey);
    }

    @Key
    @Override
    public void setSessionId(String sessionId) throws PropertyValidationException {
	this.sessionId = sessionId;
	markDirty();
    }

    @Override
    public String getSessionId() {
	return this.sessionId;
    }

    @Key
    @Override
    public void setWorkingCopyTableName(String workingCopyTableName) throws PropertyValidationException {
	this.workingCopyTableName = workingCopyTableName;
	markDirty();
    }

    @Override
    public String getWorkingCopyTableName() {
	return workingCopyTableName;
    }

    @Override
    public String[][] getComponents() {
	// The original keys become a single string from the map's toString, so this value follows the
	// HashMap's iteration order and each key's own toString.
	String[][] components = {{PROPERTY_ORIGINAL_KEYS, this.originalKeys.toString()},
			       {PROPERTY_SESSION_ID, this.sessionId},
			       {PROPERTY_WORKING_COPY_TABLE_NAME, this.workingCopyTableName}};
	return components;
    }

    @Override
    public QName getEntityQName() {
	return ENTITY_QNAME;
    }

    /**
     * Gets the JAXB friendly version of the original keys.
     * 
     * @return An array of original keys.
     */
    @XmlElement(name = "originalKey")
    private Object getJAXBOriginalKeys() {
	// Only the values are written; the map keys are rebuilt on read from each key's QName.
	return XMLBindingUtils.convertToJAXBFriendlyObject(this.originalKeys.values().toArray(new IEntityKey[0]));
    }

    /**
     * Sets the original keys using the JAXB friendly version.
     * 
     * @param constituents
     *            The array of keys to add.
     */
    private void setJAXBOriginalKeys(Object constituents) {
	// Clearing first makes unmarshalled data replace any existing entries; if two keys share a
	// local name, the later one wins.
	this.originalKeys.clear();
	for (Object constituent : (Object[])XMLBindingUtils.convertFromJAXBFriendlyObject(constituents)) {
	    IEntityKey ent = (IEntityKey) constituent;

	    this.originalKeys.put(ent.getKeyedEntityQName().getLocalPart(), ent);
	}
    }

}
