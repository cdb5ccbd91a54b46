package com.lorvemex.core.bpel2_0.activity;

/**
 * Expression type used where a boolean result is expected.
 */
public interface IBPELBooleanExpr2_0 extends IBPELExpression2_0 {
	// Nothing else to add.
}
