/*
 * Builds a relative XML file path for an entity key from a QName that each subclass extracts
 * through extractQNameFromKey. The path is the capitalised entity-name directory, then a directory
 * derived from the QName namespace, then the capitalised local name plus ".xml". The result is
 * normalised by BaseFileUtils.
 */
package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

public abstract class QNameFilePathConstructor<K extends IEntityKey> extends EntityKeyFilePathConstructor{

    /**
     * Each run of punctuation becomes a single underscore, so "a.b/c" turns into "a_b_c".
     */
    private static final Pattern pattern = Pattern.compile("[\\p{Punct}]+");

    protected QNameFilePathConstructor(String entityName) {
        super();
        
        this.entityName = entityName;
    }

    private String entityName;
		
	@Override
	public String constructFilePath(IEntityKey theKey) throws Exception {
		
		@SuppressWarnings("unchecked")
		K key = (K) theKey;
		if (key == null) {
			throw new DatabaseException("InvalidKey", "The specified key is invalid.", "Key:" + key);
		}
		QName qname = extractQNameFromKey(key);

		// An empty local part is rejected here because the path building below reads its first
		// character.
		if (qname == null || !StringUtils.notEmpty(qname.getLocalPart())) {
			throw new DatabaseException("InvalidKey", "The specified key is invalid.", "Key:" + key);
		}

		String path = getBasePathForEntityName(entityName);

		if (qname.getNamespaceURI() != null) {
			path += getPathStringForNamespace(qname.getNamespaceURI());
		}

		// Build the actual path string.
		String localName = qname.getLocalPart();
		// For example, the local part "order" gives "Order.xml".
		path += Character.toUpperCase(localName.charAt(0))
				+ (localName.length() >= 1 ? localName.substring(1) : "") + ".xml";

		
		return BaseFileUtils.normalizePath(path);
	}

	/**
	 * entityName must be non-empty, since charAt(0) is read unguarded; "product" gives "Product"
	 * plus the platform separator.
	 */
	protected String getBasePathForEntityName(String entityName) {
		String path;
		// Extract the entity name and uppercase it.
		path = Character.toUpperCase(entityName.charAt(0))
				+ (entityName.length() >= 1 ? entityName.substring(1) : "");

		// add entity name to the path
		path += File.separator;
		
		return path;
	}

    protected abstract QName extractQNameFromKey(K key);

	/**
	 * Gets a path string for the specified namespace.
	 */
	protected String getPathStringForNamespace(String ns) {
		// Note this can be overriden.

		String mjns = "http://www.lorvemex.com/";

		String namespace = "";
		if (ns != null) {
			// Only the part of the namespace after the fixed prefix becomes the directory name.
			if (ns.startsWith(mjns)) {
				// Remove prefix.
				ns = ns.substring(mjns.length());
			}

			// Replace all punctuation characters with _.
			ns = pattern.matcher(ns).replaceAll("_");
			ns = BaseFileUtils.normalizePath(ns);
			namespace = ns + File.separator;
		}
		return namespace;
	}

}
