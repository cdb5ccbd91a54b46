/*
 * An expression for a branch count that also carries a flag for counting only successful branches.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELBranches2_0 extends IBPELExpression2_0 {
	public boolean isSuccessfulBranchesOnly();
	public void setSuccessfulBranchesOnly(Boolean successfulBranchesOnly);
}
