/*
 * Holds one branches expression, which can be replaced as a whole, alongside documentation.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELCompletionCondition2_0 extends IBPEL2ExtensibleElements {
	public IBPELBranches2_0 getBranches();
	public void setBranches(IBPELBranches2_0 branches);
}
