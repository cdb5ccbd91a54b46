/*
 * Describes one join by a name and a single join property, for both Java serialization and JAXB
 * field-access XML binding under "joinCriteria". ENTITY_QNAME places the element in the core
 * namespace with the prefix "core".
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.list.CompoundJoinProperty;
import com.lorvemex.core.database.list.ConstantJoinProperty;
import com.lorvemex.core.database.list.IJoinProperty;
import com.lorvemex.core.database.list.PropertyJoinProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinCriteria")
@XmlRootElement(name = JoinCriteria.ENTITY_NAME)
public class JoinCriteria implements IJoinCriteria, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** The name of this entity */
	public static final String ENTITY_NAME	= "joinCriteria";
	/** The QName of this entity */
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/** The name of the join to look up or generate */
	private String joinName;
	/**
	 * The field's declared type is an interface, so these mappings tie each element name to a
	 * concrete class. When reading, "compoundJoinProperty", "constantJoinProperty" or
	 * "propertyJoinProperty" selects the class to build. When writing, the name is picked from the
	 * value's class, so only these three classes map to an element.
	 */
	@XmlElements({
		@XmlElement(
				name = "compoundJoinProperty",
				type = CompoundJoinProperty.class),
		@XmlElement(
				name = "constantJoinProperty",
				type = ConstantJoinProperty.class),
		@XmlElement(
				name = "propertyJoinProperty",
				type = PropertyJoinProperty.class)	
	})
	private IJoinProperty joinProperty;

	/* (non-Javadoc)
	 * @see com.lorvemex.core.servers.IJoinCriteria#getJoinName()
	 */
	@Override
	public String getJoinName() {
		return joinName;
	}
	/**
	 * @see IJoinCriteria#getJoinName()
	 */
	public void setJoinName(String joinName) {
		this.joinName = joinName;
	}

	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.servers.IJoinCriteria#getJoinProperty()
	 */
	@Override
	public IJoinProperty getJoinProperty() {
		return joinProperty;
	}
	/**
	 * @see IJoinCriteria#getJoinProperty()
	 */
	public void setJoinProperty(IJoinProperty joinProperty) {
		this.joinProperty = joinProperty;
	}

}
