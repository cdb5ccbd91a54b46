/*
 * Activity type for start activities. Besides its XML root element, entity QName and data type, it
 * overrides one hook so that this type reports START_ACTIVITY as its default implementation type.
 * The metadata parameter is fixed to IActivityTypeMetaData, so no special metadata class is
 * needed.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "StartActivityType", namespace = "http://www.lorvemex.com/core", propOrder = {})
@javax.xml.bind.annotation.XmlRootElement(name = "startActivityType", namespace = "http://www.lorvemex.com/core")
public class StartActivityType extends
		ActivityType<IActivityTypeMetaData> implements IStartActivityType {

	private static final Logger logger = Logger
			.getLogger(StartActivityType.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "startActivityType";

	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.StartActivityType";

	// Registered under IStartActivityType, so the data type and the implemented interface agree.
	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IStartActivityType.class.getName());

	// Returns IActivityType.START_ACTIVITY instead of the ActivityType default. Any part of
	// ActivityType that uses this hook will therefore treat instances of this class as start
	// activities.
	@Override
	protected short getDefaultImplementationType(){
		return IActivityType.START_ACTIVITY;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
