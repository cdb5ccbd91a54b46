/*
 * Maps one message part, named by a string, to a target variable name.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELFromPart2_0 extends IBPEL2ExtensibleElements {
	public String getPart();
	public void setPart(String part);
	public String getToVariable();
	public void setToVariable(String toVariable);
}
