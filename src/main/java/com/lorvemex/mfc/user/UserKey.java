/*
 * Keys a user entity by its user id alone: the id is both the primary id the base key reads and
 * writes and the key's only component.
 */
package com.lorvemex.mfc.user;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
 * The key of a user entity.
 */
public class UserKey extends BaseEntityKey implements IUserKey
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "userKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/retail", ENTITY_NAME, "retail");

	/**
	 * Starts empty, but the constructor always overwrites it, so a null id passed in stays null.
	 */
	private String userId = "";

	public UserKey(String userId)
	{
		this.userId = userId;
	}

	@Override
	public String getUserId()
	{
		return userId;
	}

	@Override
	protected String getPrimaryId()
	{
		return userId;
	}

	@Override
	protected void setPrimaryId(String primaryId) throws PropertyValidationException
	{
		this.userId = primaryId;
	}

	@Override
	public QName getKeyedEntityQName()
	{
		return IUser.ENTITY_QNAME;
	}

	@Override
	public String[][] getComponents()
	{
		// One component, named "userId" after IUserKey's property name, holding the id.
		return new String[][] { { PROPERTY_USER_ID, userId } };
	}

	/**
	 * The key's own entity name, unlike getKeyedEntityQName, which names the user entity the key
	 * points to.
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
