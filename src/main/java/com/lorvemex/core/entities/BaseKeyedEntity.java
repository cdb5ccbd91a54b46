/*
 * Abstract JAXB root for keyed entities, declaring a named type and a root element in the core
 * namespace, with no members of its own.
 */
package com.lorvemex.core.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB binds subclasses through their fields, not their getters.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BaseKeyedEntity", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "baseKeyedEntity", namespace = "http://www.lorvemex.com/core" )
public abstract class BaseKeyedEntity implements IKeyedEntity
{
}
