/*
 * Identifies a persistent lock by the QName and string key of the entity being locked, both bound
 * as XML attributes. The two setters are marked @Key and mark the key dirty on each change.
 * getComponents exposes both values as name/value pairs, and the key has no separate primary id.
 */
package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistentLockKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = PersistentLockKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PersistentLockKey extends BaseEntityKey implements IPersistentLockKey {
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "persistentLockKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	@XmlAttribute
	private QName entityToLockQName = null;
	@XmlAttribute
	private String entityToLockKey = null;

	public PersistentLockKey(QName entityQName, String entityKey) {
		this.entityToLockQName = entityQName;
		this.entityToLockKey = entityKey;
	}

	public PersistentLockKey() {
	}

	@Override
	public String getEntityToLockKey() {
		return entityToLockKey;
	}

	@Key
	@Override
	public void setEntityToLockKey(String entityKey) {
		this.entityToLockKey = entityKey;
		markDirty();
	}

	@Override
	public QName getEntityToLockQName() {
		return entityToLockQName;
	}

	@Key
	@Override
	public void setEntityToLockQName(QName entityQName) {
		this.entityToLockQName = entityQName;
		markDirty();
	}

	/**
	 * No single primary id exists because the key is made only of its two components, so
	 * setPrimaryId ignores its argument.
	 */
	protected String getPrimaryId() {
		return null;
	}

	protected void setPrimaryId(String id) throws PropertyValidationException {
	}

	@Override
	public QName getKeyedEntityQName() {
		return PersistentLock.ENTITY_QNAME;
	}

	@Override
	public String[][] getComponents() {
		// A null QName becomes an empty string here, while a null entity key is passed through as
		// null.
		String[][] components = { { "entityToLockQName", entityToLockQName == null ? "" : entityToLockQName.toString() },
				{ "entityToLockKey", entityToLockKey } };
		return components;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
