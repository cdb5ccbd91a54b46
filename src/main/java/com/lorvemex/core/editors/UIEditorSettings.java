/*
 * Holds one IUIConstraint as a JAXB-bound entity in the core namespace; the constraint starts null
 * and is read and replaced only through the accessor pair, and the entity's qualified name is one
 * shared constant.
 */
package com.lorvemex.core.editors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UIEditorSettings", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = UIEditorSettings.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class UIEditorSettings implements IUIEditorSettings {
	
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "uiEditorSettings";
	/**
	 * Built once from the core namespace, ENTITY_NAME and prefix core, so every instance returns
	 * this same QName from getEntityQName.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private IUIConstraint constraint = null;
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IUIConstraint getConstraint() {
		return constraint;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConstraint(IUIConstraint constraint) {
		this.constraint = constraint;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
