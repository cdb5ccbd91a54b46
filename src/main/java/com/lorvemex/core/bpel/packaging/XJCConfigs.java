package com.lorvemex.core.bpel.packaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/***********************************************************************************************************************
 * Contains a list of files used to configure XJC based tasks. Simple data transfer object.
 **********************************************************************************************************************/
@XmlType(name = "XjcConfigs", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = XJCConfigs.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class XJCConfigs implements IXJCConfigs {

	/** Name used when marshaled to XML. */
	public static final String ENTITY_NAME = "xjcConfigs";

	/** Entity <code>QName</code> used for <code>Entity</code> marshalling. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/** JAXB marshalled field. List of binding file names. */
	@XmlElement(required = false)
	private List<String> bindingFile;

	/** JAXB marshalled field. List of schema file names. */
	@XmlElement(required = false)
	private List<String> schemaFile;

	/**
	 * Constructor.
	 */
	public XJCConfigs() {
		super();
	}

	/**
	 * Get the list of binding files.
	 *
	 * @return <code>bindingFile</code> - the list of binding XML file names.
	 */
	public List<String> getBindingFile() {

		// Both file lists are created on first access, so an element absent from the XML yields an
		// empty list, not null.
		if (bindingFile == null) {
			bindingFile = new ArrayList<String>();
		}

		return bindingFile;
	}

	/**
	 * Get the list of XML schema files.
	 *
	 * @return <code>schemaFile</code> - the list of XML schema file names.
	 */
	public List<String> getSchemaFile() {

		if (schemaFile == null) {
			schemaFile = new ArrayList<String>();
		}

		return schemaFile;
	}

	/**
	 * The root element and this QName share the core namespace set for the package.
	 */
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
