/*
 * A pick alarm branch that contains an activity and is timed by a for duration or an until
 * deadline.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.process.IBPELActivityContainer;

public interface IBPELOnAlarm extends IBPELActivityContainer {
	public static final String ALARM_FOR_PROPERTY = "for";
	public static final String ALARM_UNTIL_PROPERTY = "until";
}
