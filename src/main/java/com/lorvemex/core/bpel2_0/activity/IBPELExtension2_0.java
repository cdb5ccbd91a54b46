/*
 * Declares an extension by namespace together with a mustUnderstand flag, which is read and
 * written as a Boolean object.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELExtension2_0 extends IBPEL2ExtensibleElements {
	public String getNamespace();
	public void setNamespace(String namespace);
	public Boolean isMustUnderstand();
	public void setMustUnderstand(Boolean mustUnderstand);
}
