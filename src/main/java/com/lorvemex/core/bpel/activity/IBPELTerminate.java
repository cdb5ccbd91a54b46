package com.lorvemex.core.bpel.activity;

/**
 * The terminate activity terminates the entire business process instance.
 */
public interface IBPELTerminate extends IBPELBasicActivity {

}
