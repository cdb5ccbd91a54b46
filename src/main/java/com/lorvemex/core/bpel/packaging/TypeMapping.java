package com.lorvemex.core.bpel.packaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/***********************************************************************************************************************
 * Simple JavaBean data structure used to communicate BPEL type mapping configurations.
 ***********************************************************************************************************************/
@XmlType(name = "TypeMapping", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = TypeMapping.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class TypeMapping implements ITypeMapping {

	/** Name used when marshaled to XML. */
	public static final String ENTITY_NAME = "typeMapping";

	/** JAXB marshalled field. Namespace for the Schema type to be used in the BPEL package. */
	@XmlAttribute
	private String typeNamespace;

	/** JAXB marshalled field. Local name for the Schema type to be used in the BPEL package. */
	@XmlAttribute
	private String typeName;
	
	/**
	 * JAXB marshalled field. Namespace of the Schema type associated with the mapped class.
	 */
	@XmlAttribute
	private String schemaTypeNamespace;
	
	/**
	 * JAXB marshalled field. Local name of the Schema type associated with the mapped class.
	 */
	@XmlAttribute
	private String schemaTypeName;

	/** JAXB marshalled field. Java class name mapped to the Schema type. */
	@XmlAttribute
	private String typeClass;

	/** JAXB marshalled field. Flag to indicate whether the described mapping can be updated. */
	@XmlAttribute(required = false)
	private boolean allowOverride = true;

	/**
	 * typeClass may be null on an unmarshalled mapping; addTypeMapping(QName, String) calls equals
	 * on it and would throw.
	 */
	@Override
	public String getTypeClass() {
		return typeClass;
	}

	@Override
	public void setTypeClass(String typeClass) {
		this.typeClass = typeClass;
	}

	/**
	 * Together with getTypeNamespace this forms the key used to find existing mappings.
	 */
	@Override
	public String getTypeName() {
		return typeName;
	};

	@Override
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	};

	@Override
	public String getTypeNamespace() {
		return typeNamespace;
	};

	/**
	 * Get the schemaTypeNamespace.
	 *
	 * @return schemaTypeNamespace
	 */
	public String getSchemaTypeNamespace() {
		return schemaTypeNamespace;
	}

	/**
	 * Set the schemaTypeNamespace.
	 *
	 * @param schemaTypeNamespace - the schemaTypeNamespace
	 */
	public void setSchemaTypeNamespace(String schemaTypeNamespace) {
		this.schemaTypeNamespace = schemaTypeNamespace;
	}

	/**
	 * Get the schemaTypeName.
	 *
	 * @return schemaTypeName
	 */
	public String getSchemaTypeName() {
		return schemaTypeName;
	}

	/**
	 * Set the schemaTypeName.
	 *
	 * @param schemaTypeName - the schemaTypeName
	 */
	public void setSchemaTypeName(String schemaTypeName) {
		this.schemaTypeName = schemaTypeName;
	}

	@Override
	public void setTypeNamespace(String typeNamespace) {
		this.typeNamespace = typeNamespace;
	};

	/**
	 * Get the allowOverride.
	 *
	 * @return allowOverride
	 */
	@Override
	public boolean getAllowOverride() {
		// Defaults to true, so a mapping read from XML without the attribute may be overridden.
		return allowOverride;
	}

	/**
	 * Set the allowOverride.
	 *
	 * @param allowOverride - the allowOverride
	 */
	public void setAllowOverride(boolean allowOverride) {
		this.allowOverride = allowOverride;
	}
}
