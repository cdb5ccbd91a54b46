/*
 * Gives a conditional action activity its own XML root element, entity QName and process data
 * type. All behaviour and stored properties come from ConditionalActionActivity, and this class
 * only supplies these identity constants through the two getters.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.namespace.QName;

/**
 * The empty propOrder means this class adds no XML elements of its own; any elements that are
 * marshalled come from ConditionalActionActivity.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "IfActionActivity", namespace = "http://www.lorvemex.com/core", propOrder = {})
@javax.xml.bind.annotation.XmlRootElement(name = "ifActionActivity", namespace = "http://www.lorvemex.com/core")
public class IfActionActivity extends ConditionalActionActivity implements
		IConditionalActionActivity {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "ifActionActivity";

	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.IfActionActivity";

	// The registered Java interface name is IActivity, not IConditionalActionActivity, so lookups
	// by interface name see this type as a plain activity.
	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IActivity.class.getName());

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}
}
