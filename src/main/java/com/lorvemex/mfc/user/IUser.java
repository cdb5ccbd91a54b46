package com.lorvemex.mfc.user;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.signOn.ISignedOnUser;

import javax.xml.namespace.QName;

/**
 * A user who signs on with a user id and password. The password is held as a digest, or in clear
 * text for users loaded from plain data.
 */
public interface IUser extends IKeyedEntity<IUserKey>, ISignedOnUser
{
	public static final String ENTITY_NAME = "user";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/retail", ENTITY_NAME, "retail");

	/**
	 * The stored form is a digest or clear text, depending on how this user was loaded. So a typed
	 * password can only be compared once that form is known.
	 */
	public String getPassword();

	public void setPassword(String password) throws PropertyValidationException;
}
