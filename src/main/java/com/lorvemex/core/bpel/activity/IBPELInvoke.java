/*
 * Invoke activity that adds input and output variable names to the partner link, port type and
 * operation of its base.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELInvoke extends IBPELLinkedActivity {

	public static final String INPUT_VARIABLE_PROPERTY = "inputVariable";
	public static final String OUTPUT_VARIABLE_PROPERTY = "outputVariable";

	public String getInputVariable();

	public void setInputVariable(String value);

	public String getOutputVariable();

	public void setOutputVariable(String value);

}
