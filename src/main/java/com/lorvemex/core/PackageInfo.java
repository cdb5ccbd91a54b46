/*
 * Holds XML namespace URIs with their matching prefixes for the core, service-reference, retail
 * and core UI vocabularies used in JAXB annotations.
 */
package com.lorvemex.core;

public class PackageInfo
{
	public static final String NSURI_CORE = "http://www.lorvemex.com/core";
	public static final String PREFIX_CORE = "core";
	
	public static final String NSURI_SERVICE_REF = "http://docs.oasis-open.org/wsbpel/2.0/serviceref";
	public static final String PREFIX_SERVICE_REF = "sref";
	
	public static final String NSURI_MFC = "http://www.lorvemex.com/retail";
	public static final String PREFIX_MFC = "retail";
	
	/*
	 * Common XML naming constants for Core UI
	 */
	public static final String NSURI_CORE_UI = "http://www.lorvemex.com/core";
	/**
	 * The core UI pair reuses the core URI and prefix, so both resolve to one namespace.
	 */
	public static final String PREFIX_CORE_UI = "core";
}
