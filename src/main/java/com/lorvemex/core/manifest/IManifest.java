package com.lorvemex.core.manifest;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Collection;

/**
 * Holds versions addressed by application id. getVersion looks up by the id given to setVersion,
 * and getVersionList returns the entries as IApplicationVersion.
 */
public interface IManifest
extends IEntity {

	/**
	 * Sets the <code>IVersion</code> for this application.
	 * @param applicationId String ID for application.
	 * @param version The <code>IVersion</code> for this application.
	 */
	public void setVersion(String applicationId,
	IVersion version)
	throws PropertyValidationException;

	/**
	 * Gets the <code>IVersion</code> for this application.
	 * @param applicationId String ID for application.
	 * @return The <code>IVersion</code> for this application.
	 */
	public IVersion getVersion(String applicationId);

	/**
	 * Gets the available versions for this manifest.
	 * @return Collection of versions.
	 */
	public Collection<IApplicationVersion> getVersionList();

}
