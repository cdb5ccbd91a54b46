package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

/**
 * Extensible element that contains the correlation data associated with an
 * activity receive, invoke or reply target.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCorrelationsWithPattern extends IBPELExtensibleElements
{
	/**
	 * Name of correlations tag.
	 */
	public static final String CORRELATIONS_TAG = "correlations";

	/**
	 * Returns all the correlations stored within this extensible element.
	 * 
	 * @return
	 */

    public List<IBPELCorrelationWithPattern> getCorrelation();
}
