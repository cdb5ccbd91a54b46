package com.lorvemex.core.bpel.activity;

/**
 * Base interface for basic bpel activities.
 */
public interface IBPELBasicActivity extends IBPELActivity {
}
