package com.lorvemex.core.jaxb;

import com.lorvemex.core.entities.IEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This class wraps the entries of a {@link java.util.Map} of {@link IEntity} objects indexed by their
 * associated {@link String} keys, for JAXB serialisation within an {@link StringKeyEntityMapTypeAdapter}.
 *
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "StringKeyEntityMapEntry", namespace = "http://www.lorvemex.com/core")
public class StringKeyEntityMapEntry {

    // The key is written as an attribute, and the entity as any element resolved against the known
    // JAXB classes.
    @XmlAttribute
    private String key = null;

    // With lax set, an element that matches no known class is kept as a DOM element, which cannot
    // be assigned to IEntity.
    @XmlAnyElement (lax = true)
    private IEntity entity = null;

    /*
     * No-argument constructor
     */
    public StringKeyEntityMapEntry() {
    }

    /** Constructor
     * @param key The map entry key
     * @param entity The map entry {@link IEntity}
     */
    public StringKeyEntityMapEntry(String key, IEntity entity) {
        this.key = key;
        this.entity = entity;
    }

    /** Returns the key.
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /** Returns the corresponding map entry value.
     * @return The {@link IEntity}
     */
    public IEntity getValue() {
        return entity;
    }
}
