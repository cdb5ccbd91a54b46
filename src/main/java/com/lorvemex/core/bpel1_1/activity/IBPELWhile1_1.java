package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELWhile;

/**
 * BPEL 1.1 While activity.
 *
 */
public interface IBPELWhile1_1 extends IBPELWhile, IBPELActivity1_1 {

	/**
	 * Property name for the loop condition, which is kept as an unparsed expression string.
	 */
	String CONDITION_PROPERTY = "condition";

    /**
     * @return the loop condition of the While activity.
     */
    String getCondition();

    /**
     * @param condition the loop condition of the While activity.
     */
    void setCondition(String condition);
    
}
