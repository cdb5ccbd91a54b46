package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.process.IProcessExtension;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory implementation of the extension point registry.
 */
public class ExtensionPointRegistry implements IExtensionRegistry
{
	// ---------------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------------

	private static Logger logger = Logger.getLogger(ExtensionPointRegistry.class.getName());
	
	//-------------------------------------------------------------------
	private static final ExtensionPointRegistry singleton = new ExtensionPointRegistry();
	
	// ---------------------------------------------------------------------------------
	// PUBLIC STATIC METHODS
	// ---------------------------------------------------------------------------------

	public static ExtensionPointRegistry getInstance()
	{
		// Eagerly created and shared; the maps are HashMaps with no locking, so concurrent
		// registration and lookup need outside synchronisation.
		return singleton;
	}
	
	// ---------------------------------------------------------------------------------
	// PRIVATE FIELDS
	// ---------------------------------------------------------------------------------
	
	private Map<String, List<IProcessExtension>> extensionPoints = new HashMap<String, List<IProcessExtension>>();
	/**
	 * Keyed by package id; registering the same id again replaces the earlier package.
	 */
	private Map<String, IPackage> extensionPackages = new HashMap<String, IPackage>();
	
	// ---------------------------------------------------------------------------------
	// Implementation of IExtensionRegistry
	// ---------------------------------------------------------------------------------	
	
	/**
	 * Returns a list of the extension points registered for a particular identifier.
	 * 
	 * @param extensionPointId the extension point identifier.
	 * @return a list of the extension points registered for a particular identifier.
	 */
	public List<IProcessExtension> getExtensionPoints(String extensionPointId)
	{
		List<IProcessExtension> value = null;
		
		if (extensionPoints.containsKey(extensionPointId))
		{
			// Returns the stored list itself, not a copy, so callers can change the registered
			// extensions.
			value = extensionPoints.get(extensionPointId);
		}
		
		// Null, not an empty list, when the id is unknown.
		return value;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns a list of the extension points registered for a particular identifier and type.
	 * 
	 * @param extensionPointId the extension point identifier.
	 * @param extensionType the type of the extension point extension.
	 * @return a list of the extension points registered for a particular identifier and type.
	 */
	public List<IProcessExtension> getExtensionPoints(String extensionPointId, String extensionType)
	{
		List<IProcessExtension> value = null;
		
		if (extensionPoints.containsKey(extensionPointId))
		{
			// A new filtered list is built, so callers may change it without affecting the
			// registry.
			value = new ArrayList<IProcessExtension>();
			
			for (IProcessExtension extension : extensionPoints.get(extensionPointId))
			{
				if (extension instanceof IPackageExtension)
				{
					IPackageExtension packageExtension = (IPackageExtension) extension;
					
					// Case-sensitive match; a null extension type throws NullPointerException
					// here.
					if (packageExtension.getExtensionType().equals(extensionType))
					{
						value.add(packageExtension);
					}
				}
				else 
				{
					// Plain extensions are treated as process extensions
					if (extensionType.equals("Process"))
					{
						// Only the exact type "Process" selects extensions that are not package
						// extensions.
						value.add(extension);
					}
				}
			}
		}
		
		// Null for an unknown id, but an empty list when the id is known and nothing matches.
		return value;
	}
	
	// ---------------------------------------------------------------------------------

	/**
	 * Registers a list of extension points under a particular identifier.
	 * 
	 * @param extensionPointId the extension point identifier.
	 * @param extensionPointIds the extensions to register.
	 */
	public void registerExtensionPoints(String extensionPointId, List<IProcessExtension> extensionPointIds)
	{
		// Replaces any earlier list for this id; the list is stored by reference.
		extensionPoints.put(extensionPointId, extensionPointIds);
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Removes any extension points associated with an identifier.
	 * 
	 * @param extensionPointId the extension point identifier.
	 */
	public void unregisterExtensionPoints(String extensionPointId)
	{
		if (extensionPoints.containsKey(extensionPointId))
		{
			// The check is redundant, because removing a missing key does nothing.
			extensionPoints.remove(extensionPointId);
		}
	}
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Gets a list of the extension points registered in the form of a list of packages
	 * (so each package contains the same contents as previously registered).
	 * 
	 * @return a list of the extension points registered in the form of a list of packages (so each package contains the same contents as previously registered).
	 */
	public List<IPackage> getExtensionPackages()
	{
		// A copy of the values, in no fixed order, since they come from a HashMap.
		return new ArrayList<IPackage>(extensionPackages.values());
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Registers parts of an extension point as if it was part of a package.
	 * This enables the registry to act as fallback to the full package registry.
	 * 
	 * @param packageId the package identifier.
	 * @param extensionPointIds the package's extensions.
	 */
	public void registerPackageExtensionPackages(String packageId, List<IProcessExtension> extensionPointIds)
	{
		// Only the id and extensions are set; every other package property keeps Package's
		// defaults.
		IPackage pack = new Package();
		
		try
		{
			pack.setPackageId(packageId);
			pack.setExtensions(extensionPointIds);
			
			// Stored only if both setters succeed; on a validation failure the error is logged and
			// the package is skipped.
			extensionPackages.put(packageId, pack);
		}
		catch (PropertyValidationException e)
		{
			logger.log( Logger.LOG_ERROR, "Error setting package values", e );
		}

	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Clears the content so it can be repopulated.
	 */
	public void clearRegistry()
	{
		// Both maps are cleared together so package and extension lookups stay consistent.
		extensionPackages.clear();
		extensionPoints.clear();
	}
	
	// ---------------------------------------------------------------------------------
}
