package com.lorvemex.core.manifest;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Pairs an application id with its IVersion. Being Comparable lets versions be sorted, with the
 * ordering set by implementations.
 */
public interface IApplicationVersion
extends IEntity,
	Comparable<IApplicationVersion> {

	/**
	 * Sets the application Id.
	 * @param applicationId Application Id as a String.
	 */
	public void setApplicationId(String applicationId)
	throws PropertyValidationException;

	/**
	 * Gets the application Id.
	 * @return the application Id.
	 */
	public String getApplicationId();

	/**
	 * Sets the IVersion for this <code>IApplicationVersion</code>
	 * @param version <code>IVersion</code> to set.
	 */
	public void setVersion(IVersion version)
	throws PropertyValidationException;

	/**
	 * Gets the IVersion for this <code>IApplicationVersion</code>.
	 * @return the <code>IVersion</code> for this application.
	 */
	public IVersion getVersion();
}
