package com.lorvemex.core.bpel.activity;

/**
 * Assigns, or copies, data from expressions to variables.
 */
public interface IBPELAssign extends IBPELBasicActivity {

}
