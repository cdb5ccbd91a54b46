package com.lorvemex.core.packages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Bean that contains the details required to override an extension point.
 */
@SuppressWarnings( "nls" )
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionOverride", namespace = "http://www.lorvemex.com/core", propOrder = { "extensionPoint", "packageId" })
public class ExtensionOverride implements IExtensionOverride, Serializable
{
	// ---------------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------
	
	private String extensionPoint = "";
	// Both fields default to empty, never null, until a setter stores null.
	private String packageId = "";
	
	// ---------------------------------------------------------------------------------
	
	/**
	 * Default constructor
	 */
	public ExtensionOverride(){}
	
	// ---------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns the unique extension point identifier.
	 * 
	 * @return the unique extension point identifier.
	 */
	@Override
	public String getExtensionPoint()
	{
		// XML field order is fixed by propOrder: extensionPoint, then packageId.
		return extensionPoint;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the unique extension point identifier.
	 * 
	 * @param extensionPoint the unique extension point identifier.
	 */
	@Override
	public void setExtensionPoint(String extensionPoint)
	{
		// Stored as given, including null; there is no validation.
		this.extensionPoint = extensionPoint;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Returns the identifier of the package to be used in place of the registered one.
	 * 
	 * @return the identifier of the package to be used in place of the registered one.
	 */
	@Override
	public String getPackageId()
	{
		// An empty value means no replacement package has been set.
		return packageId;
	}

	// ---------------------------------------------------------------------------------
	
	/**
	 * Sets the identifier of the package to be used in place of the registered one.
	 * 
	 * @param packageId the identifier of the package to be used in place of the registered one.
	 */
	@Override
	public void setPackageId(String packageId)
	{
		// No check that the package exists; it is resolved wherever this override is used.
		this.packageId = packageId;
	}

	// ---------------------------------------------------------------------------------
	
}
