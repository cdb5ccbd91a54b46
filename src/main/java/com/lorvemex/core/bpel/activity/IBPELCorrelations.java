package com.lorvemex.core.bpel.activity;

import java.util.List;

/**
 * Container for the correlations of a message activity.
 */
public interface IBPELCorrelations extends IBPELExtensibleElements {

	/**
	 * The tag name of the collection of correlation details.
	 */
	public static final String CORRELATIONS_TAG = "correlations";

	/**
	 * The returned list holds the correlation entries themselves.
	 */
	public List<IBPELCorrelation> getCorrelation();

}
