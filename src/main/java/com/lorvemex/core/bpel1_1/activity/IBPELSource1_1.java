package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELSource;

/**
 * BPEL 1.1 Source element,
 * it holds the references to the outgoing links of an activity.
 *
 */
public interface IBPELSource1_1 extends IBPELSource {
	
    /**
     * @return the condition to be checked to agree that the link has been triggered.
     */
    String getTransitionCondition();

    /**
     * @param transitionCondition the condition to be checked to agree that the link has been triggered.
     */
    void setTransitionCondition(String transitionCondition);
}
