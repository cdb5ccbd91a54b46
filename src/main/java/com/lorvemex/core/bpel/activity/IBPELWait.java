/*
 * Wait activity, delayed by a for duration or an until deadline.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELWait extends IBPELBasicActivity {
	public static final String WAIT_FOR_PROPERTY = "for";
	public static final String WAIT_UNTIL_PROPERTY = "until";
}
