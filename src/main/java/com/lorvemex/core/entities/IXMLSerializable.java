package com.lorvemex.core.entities;

/**
 * An interface to serialize any entity to XML and to deserialize XML back to the entity.
 */
public interface IXMLSerializable
{
}
