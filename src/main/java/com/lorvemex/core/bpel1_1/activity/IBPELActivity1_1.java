package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.activity.IBPELTarget;

import java.util.List;

/**
 * BPEL 1.1 Activity interface.
 *
 */
public interface IBPELActivity1_1 extends IBPELActivity {

	/**
	 * Join condition expression for this activity, held as an unparsed string.
	 */
	String getJoinCondition();

	void setJoinCondition(String joinCondition);
	
    /**
     * @return the sources of the activity.
     */
    List<IBPELSource1_1> getSource();

    /**
     * @return the targets of the activity.
     */
    List<IBPELTarget> getTarget();
	
}
