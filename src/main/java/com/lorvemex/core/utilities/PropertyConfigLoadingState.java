package com.lorvemex.core.utilities;

/**
 * Enumeration indicating the state of loading for a PropertyConfig
 */
public enum PropertyConfigLoadingState
{
	/**
	 * These are the three loading stages, in order; LOADING marks a load that has started but not
	 * finished.
	 */
	NOT_LOADED,
	LOADING,
	LOADED;
}
