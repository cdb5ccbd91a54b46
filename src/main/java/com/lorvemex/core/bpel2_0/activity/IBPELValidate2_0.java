package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

/**
 * Validate activity that checks the variables named in the list it returns.
 */
public interface IBPELValidate2_0 extends IBPELActivity2_0 {
	/**
	 * Provides the names of the variables to validate
	 */
	public List<String> getVariables();
}
