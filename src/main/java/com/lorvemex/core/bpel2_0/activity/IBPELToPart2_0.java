/*
 * Maps one message part, named by a string, to the name of the variable it takes its value from.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELToPart2_0 extends IBPEL2ExtensibleElements {
	public String getPart();
	public void setPart(String part);
	public String getFromVariable();
	public void setFromVariable(String fromVariable);
}
