package com.lorvemex.core;

/**
 * Contains the names of the test category classes used to group tests.
 */
public interface TestGroups
{
	/** Nightly test category */
	public static final String NIGHTLY = "com.lorvemex.core.test.categories.Nightly";
	/** Continuous test category */
	public static final String CONTINUOUS = "com.lorvemex.core.test.categories.Continuous";
	/** Integration test category */
	public static final String INTEGRATION = "com.lorvemex.core.test.categories.Integration";
	/** UI test category */
	public static final String UITEST = "com.lorvemex.core.test.categories.UiTest";
	/** Fragile test category */
	public static final String FRAGILE = "com.lorvemex.core.test.categories.Fragile";
}
