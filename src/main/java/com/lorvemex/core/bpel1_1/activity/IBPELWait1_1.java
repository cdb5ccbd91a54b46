package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELWait;

/**
 * BPEL 1.1 Wait activity.
 *
 */
public interface IBPELWait1_1 extends IBPELWait, IBPELActivity1_1 {
    
    /**
     * @return the duration value of the wait timeout event.
     */
    String getFor();

    /**
     * @param forTimeout the duration value of the wait timeout event.
     */
    void setFor(String forTimeout);

    /**
     * @return the absolute date value of the wait timeout event.
     */
    String getUntil();
    /**
     * @param untilTimeout the absolute date value of the wait timeout event.
     */
    void setUntil(String untilTimeout);
}
