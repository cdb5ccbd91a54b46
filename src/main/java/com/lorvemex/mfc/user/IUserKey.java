package com.lorvemex.mfc.user;

import com.lorvemex.core.entities.IEntityKey;

/**
 * Users are keyed by their user id.
 */
public interface IUserKey extends IEntityKey
{
	/**
	 * UserKey reports the user id under this component name.
	 */
	public static final String PROPERTY_USER_ID = "userId";

	public String getUserId();
}
