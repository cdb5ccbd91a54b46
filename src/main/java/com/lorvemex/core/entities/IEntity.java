package com.lorvemex.core.entities;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * Defines generic entity behaviour.
 */
public interface IEntity extends IXMLSerializable, Serializable
{
    /**
     * Retrieve lorvemex fully qualified name for this entity.
     * @return QName representing the fully qualified name for this entity.
     */
    public QName getEntityQName();
}
