package com.lorvemex.core.bpel2_0.activity;

/**
 * Expression type used for link transition conditions.
 */
public interface IBPELCondition2_0 extends IBPELExpression2_0 {
	// Nothing else to add.
}
