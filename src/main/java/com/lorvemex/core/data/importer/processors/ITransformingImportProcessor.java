package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.mfc.role.IRoleKey;

import java.io.InputStream;

/**
 * An import processor that transforms its input before importing it, and can be given the user and
 * role key to import under.
 */
public interface ITransformingImportProcessor extends IImportProcessor
{
	/**
	 * Sets the transform input stream
	 * @param transform
	 */
	@Deprecated
	public void setTransform(InputStream transform);

	/**
	 * Sets the transform
	 * @param transform
	 */
	public void setTransform(ITransform transform);
	
	/**
	 * Sets the user used to do the import
	 * @param user
	 */
	@Override
	public void setUser(ISignedOnUser user);
	
	/**
	 * Sets the RoleKey used to sign on to do the import.
	 * @param roleKey
	 */
	@Override
	public void setRoleKey(IRoleKey roleKey);
}
