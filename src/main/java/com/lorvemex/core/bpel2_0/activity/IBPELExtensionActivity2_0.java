/*
 * Marks an activity as an extension activity without adding members to the 2.0 activity contract.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELExtensionActivity2_0 extends IBPELActivity2_0 {
}
