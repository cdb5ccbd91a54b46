/*
 * Marks the activity that begins a process flow. It adds no properties to Activity and only
 * supplies its own XML root element, entity QName and process data type.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "StartActivity", namespace = "http://www.lorvemex.com/core", propOrder = {})
@javax.xml.bind.annotation.XmlRootElement(name = "startActivity", namespace = "http://www.lorvemex.com/core")
public class StartActivity extends Activity implements IStartActivity {

	private static final Logger logger = Logger
			.getLogger(StartActivity.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "startActivity";

	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.StartActivity";

	// The data type is registered under IStartActivity, so lookups by interface name can tell a
	// start activity apart from other activities.
	public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IStartActivity.class.getName());

	@Override
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
