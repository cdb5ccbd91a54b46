package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELOnAlarm;

/**
 * BPEL 1.1 OnAlarm element of the Pick activity.
 *
 */
public interface IBPELOnAlarm1_1 extends IBPELOnAlarm {
    
    /**
     * @return the duration value of the alarm timeout event.
     */
    String getAlarmFor();

    /**
     * @param forTimeout the duration value of the alarm timeout event.
     */
    void setAlarmFor(String forTimeout);

    /**
     * @return the absolute date value of the alarm timeout event.
     */
    String getAlarmUntil();
    /**
     * @param untilTimeout the absolute date value of the alarm timeout event.
     */
    void setAlarmUntil(String untilTimeout);
}
