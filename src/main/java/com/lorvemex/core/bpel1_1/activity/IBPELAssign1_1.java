package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELAssign;
import com.lorvemex.core.bpel.activity.IBPELCopy;

import java.util.List;

/**
 * BPEL 1.1 Assign activity.
 *
 */
public interface IBPELAssign1_1 extends IBPELAssign, IBPELActivity1_1 {
	
	/**
	 * Property name for the list of copy operations this assign holds.
	 */
	String COPY_PROPERTY = "copy";
	
    /**
     * @return the list of copy operations.
     */
    List<IBPELCopy> getCopy();
}
