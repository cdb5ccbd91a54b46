package com.lorvemex.core.packages;

/**
 * Used by packages that register extension point configurations at the global level.
 * this interface is used during the initialisation process as a package
 * is being loaded for the first time.  Classes implementing this interface and referenced in
 * application-context.xml file in a server (such as the IServer bean) can perform a one off registration
 * of extension point configuration into the extension configuration registry to ensure all services 
 * referring to the their extension point definitions will have the same configuration. 
 *
 */
public interface IPackageExtensionRegistrar {

	/**
	 * Shared package id that this interface names for configured extensions, distinct from the
	 * client-specific id that getExtensionPackageId returns. Keep the value unchanged, because
	 * registry entries already stored under it would stop matching. Extensions registered under
	 * this id are grouped together in the extension registry, separate from packages that each
	 * register under their own client-prefixed id.
	 */
	public static final String CONFIGURED_PACKAGE_ID = "LorvemexConfiguredExtensionPackage";
	
	/**
	 * register the package extensions within a preferred package and for global extension points
	 */
	public void registerPackageExtensions(IExtensionRegistry registry);
	
	/**
	 * The specific packageId used here allows the first element of the id to provide the ClientId of 
	 * the company owning this package.
	 * This id should be fixed for a given client for all versions of their package 
	 * Recommended Scheme: {@code <Client Id>}+ "." + "LorvemexPackageExtensions"
	 * e.g. "1.LorvemexPackageExtensions"
	 * @return
	 */
	public String getExtensionPackageId();

}
