/*
 * A pick branch that fires on an incoming message, combining the message endpoint accessors with
 * the activity the branch runs.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELOnMessage extends IBPELMessageEndpoint {

	/**
	 * IBPELMessageEndpoint declares no attribute-name constants, so the keys for this branch's
	 * attributes are spelled out here.
	 */
	public static final String PARTNER_LINK_PROPERTY = "partnerLink";
	public static final String PORT_TYPE_PROPERTY = "portType";
	public static final String OPERATION_PROPERTY = "operation";
	public static final String VARIABLE_PROPERTY = "variable";
	public static final String CORRELATIONS_PROPERTY = "correlations";

	public IBPELActivity getActivity();

	public void setActivity(IBPELActivity value);

	@Override
	public IBPELCorrelations getCorrelations();

	@Override
	public void setCorrelations(IBPELCorrelations value);
}
