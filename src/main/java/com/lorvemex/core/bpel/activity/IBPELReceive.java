/*
 * Receive activity that inherits partner link, port type and operation from both parents, whose
 * identical signatures one implementation satisfies, and adds a createInstance flag.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELReceive extends IBPELLinkedActivity, IBPELMessageEndpoint {

	public static final String VARIABLE_PROPERTY = "variable";
	public static final String CREATE_INSTANCE_PROPERTY = "createInstance";

	public boolean isCreateInstance();

	public void setCreateInstance(boolean value);

	@Override
	public String getVariable();

	@Override
	public void setVariable(String value);

}
