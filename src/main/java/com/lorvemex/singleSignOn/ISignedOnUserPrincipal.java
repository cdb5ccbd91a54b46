package com.lorvemex.singleSignOn;

/**
 * The principal of a user who has signed on.
 */
public interface ISignedOnUserPrincipal
{
	/**
	 * @return the kind of principal, typically the name of the implementing class
	 */
	public String getType();

	/**
	 * @return the id of the signed on user
	 */
	public String getUserId();
}
