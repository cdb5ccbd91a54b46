/*
 * Holds one persistent lock record: the QName and string key of the entity being locked, who asked
 * for it and when, plus a storage id. The QName and key together form the lock's identity through
 * PersistentLockKey. The digest getters shorten either value to a SHA-1 digest when it is longer
 * than 50 characters. JAXB binds the fields directly, so the digests and the id are left out of
 * the XML.
 */
package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistentLock", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = PersistentLock.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PersistentLock implements IPersistentLock {
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "persistentLock";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
		"core");

	/**
	 * Limits are in characters: a value of exactly 50 characters is kept as is, and one of 51
	 * characters is replaced by its digest.
	 */
	public static final int MAX_ENTITY_NAME_DIGEST_LENGTH = 50;
	public static final int MAX_ENTITY_KEY_DIGEST_LENGTH = 50;

	private QName entityToLockQName = null;
	private String key = null;
	
	@XmlTransient
	private String entityNameDigest = null;
	@XmlTransient
	private String entityKeyDigest = null;
	
	/**
	 * Defaults to the moment the object is built. The server's isLocked compares this date with an
	 * existing lock's date plus the timeout.
	 */
	private Date requestDate = DateUtils.getNow();
	private String userName = null;

	@XmlTransient
	private String id = null;
	
	public PersistentLock(QName entityQName, String key, String userName) {
		this.entityToLockQName = entityQName;
		this.key = key;
		this.userName = userName;
	}

	public PersistentLock() {
	}

	@Override
	public QName getEntityToLockQName() {
		return entityToLockQName;
	}

	@Override
	public void setEntityToLockQName(QName entityQName) {
		this.entityToLockQName = entityQName;
	}

	@Override
	public String getEntityToLockKey() {
		return key;
	}

	@Override
	public void setEntityToLockKey(String key) {
		this.key = key;
	}

	@Override
	public String getEntityNameDigest() {
		// Computed on the first call that finds a QName and then cached, so later calls return the
		// cached value; a null QName yields null.
		if (entityNameDigest == null && entityToLockQName != null) {
			entityNameDigest = getDigest(entityToLockQName.toString(), MAX_ENTITY_NAME_DIGEST_LENGTH);
		}
		return entityNameDigest;
	}

	public void setEntityNameDigest(String entityNameDigest) {
		this.entityNameDigest = entityNameDigest;
	}

	@Override
	public String getEntityKeyDigest() {
		if (entityKeyDigest == null && key != null) {
			entityKeyDigest = getDigest(key, MAX_ENTITY_KEY_DIGEST_LENGTH);
		}
		return entityKeyDigest;
	}

	public void setEntityKeyDigest(String entityKeyDigest) {
		this.entityKeyDigest = entityKeyDigest;
	}
	
	@Override
	public Date getRequestDate() {
		return requestDate;
	}

	@Override
	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public IPersistentLockKey getKey() {
		// A new key object is built on each call from the current QName and key.
		return new PersistentLockKey(entityToLockQName, key);
	}

	@Override
	public void setKeyProperties(IPersistentLockKey key) {
		// The instanceof test is false for null, so a null key leaves both fields unchanged.
		if (key instanceof IPersistentLockKey) {
			this.entityToLockQName = key.getEntityToLockQName();
			this.key = key.getEntityToLockKey();
		}
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the source unchanged when it is null or within maxDigestLength; otherwise returns
	 * the SHA-1 digest from StringUtils.
	 */
	private String getDigest(String source, int maxDigestLength) {
		String digest = source;
		if (source != null && source.length() > maxDigestLength) {
			digest = StringUtils.createSHA1Digest(source);
		}

		return digest;
	}
}
