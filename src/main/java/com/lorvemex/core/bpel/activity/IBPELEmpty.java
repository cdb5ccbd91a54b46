/*
 * Marker type for the BPEL empty activity, adding no members of its own.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELEmpty extends IBPELBasicActivity {
}
