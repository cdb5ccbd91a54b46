package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELCompensate;

/**
 * BPEL 1.1 Compensate activity.
 *
 */
public interface IBPELCompensate1_1 extends IBPELCompensate, IBPELActivity1_1 {
    
	/**
	 * Property name for the compensated scope's name, which is stored as a plain string rather
	 * than a scope reference.
	 */
	String SCOPE_PROPERTY = "scope";
    /**
     * @return the name of the scope to be compensated, associated with the activity. 
     */
    String getScope();
    /**
     * @param activityName the name of the scope to be compensated.
     */
    void setScope(String activityName);
}
