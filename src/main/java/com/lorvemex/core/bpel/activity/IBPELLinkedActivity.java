package com.lorvemex.core.bpel.activity;

import javax.xml.namespace.QName;

/**
 * Basic activity that talks to a partner through a partner link, port type and operation.
 */
public interface IBPELLinkedActivity extends IBPELBasicActivity {

	public static final String PARTNER_LINK_PROPERTY = "partnerLink";
	public static final String PORT_TYPE_PROPERTY = "portType";
	public static final String OPERATION_PROPERTY = "operation";

	/**
	 * The operation that is related to the activity.
	 * @return The operation string that is related to the activity.
	 */
	public String getOperation();

	/**
	 * Operation names a member of the port type.
	 */
	public void setOperation(String value);

	/**
	 * The partner link that is related to the activity.
	 * @return The partner link name that is related to the activity.
	 */
	public String getPartnerLink();

	/**
	 * Partner link must name a declared partner link.
	 */
	public void setPartnerLink(String value);

	/**
	 * The port type that defines the operation.
	 * @return  The name of the port type that defines the operation.
	 */
	public QName getPortType();

	/**
	 * Port type is a QName, so its prefix is resolved in this node's namespace scope.
	 */
	public void setPortType(QName value);
}
