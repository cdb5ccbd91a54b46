package com.lorvemex.core.bpel.packaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/***********************************************************************************************************************
 * This class holds list of process packaging information. Simple data transfer object used to hold and communicate a
 * list of process packaging information. Simple, property based implementation.
 * 
 * @see IProcessDescriptors
 **********************************************************************************************************************/
@XmlType(name = "processDescriptors", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ProcessDescriptors.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessDescriptors implements IProcessDescriptors {

	/** Serialisation id. */
	private static final long serialVersionUID = 1L;

	/** Name used when marshaled to XML. */
	public static final String ENTITY_NAME = "processDescriptors";

	/** Entity <code>QName</code> used for <code>Entity</code> marshalling. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/** JAXB marshalled field. List of process packaging information. */
	@XmlElement(type = ProcessDescriptor.class)
	private List<IProcessDescriptor> processDescriptor;

	/** JAXB marshalled field. Group name for list of <code>ProcessDescriptor</code> objects. */
	@XmlAttribute(required = true)
	private String processGroupName;

	/** JAXB marshalled field. Version for list of <code>ProcessDescriptor</code> objects. */
	@XmlAttribute(name = "version", required = true)
	private String processGroupVersion;

	/**
	 * Constructor.
	 */
	public ProcessDescriptors() {
		// Group name and version are required attributes; JAXB schema generation marks them
		// required, but nothing here enforces a value.
		super();
	}

	/**
	 * Get the process descriptor list.
	 *
	 * @return process descriptor
	 */
	public List<IProcessDescriptor> getProcessDescriptor() {
		// Created lazily so the getter never returns null and callers add descriptors through the
		// returned list.
		if (processDescriptor == null) {
			processDescriptor = new ArrayList<IProcessDescriptor>();
		}
		return processDescriptor;
	}

	/**
	 * Get the process group name.
	 *
	 * @return process group name
	 */
	public String getProcessGroupName() {
		return processGroupName;
	}

	/**
	 * Set the process group name.
	 *
	 * @param processGroupName - the process group name
	 */
	public void setProcessGroupName(String processGroupName) {
		this.processGroupName = processGroupName;
	}

	/**
	 * Get the process group version.
	 *
	 * @return process group version
	 */
	public String getProcessGroupVersion() {
		return processGroupVersion;
	}

	/**
	 * Set the process group version.
	 *
	 * @param processGroupVersion - the process group version
	 */
	public void setProcessGroupVersion(String processGroupVersion) {
		this.processGroupVersion = processGroupVersion;
	}

	/**
	 * Shares the core namespace and prefix used by the other packaging entities.
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
