package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
 * Defines the properties for the join between an entity and one of its part entities (Many entities --> One entity)
 */
public interface ISubEntityJoin extends IEntityJoin {

    /**
     * Names the part entity that is joined.
     */
    QName getSubEntityQName();

    /**
     * Can reject the QName with PropertyValidationException.
     */
    void setSubEntityQName(QName subEntityQName) throws PropertyValidationException;
}
