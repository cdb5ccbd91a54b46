package com.lorvemex.core.bpel2_0.activity;

/**
 * Expression type used where a duration is expected.
 */
public interface IBPELDurationExpr2_0 extends IBPELExpression2_0 {
	// Nothing else to add.
}
