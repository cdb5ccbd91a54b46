package com.lorvemex.singleSignOn;

/**
 * A registry of signed on users shared between applications (typically bound in JNDI), which
 * hands out a moniker for each registered user so that another application can sign the same
 * user on.
 */
public interface ISingleSignOnRegistry
{
	/**
	 * Registers a signed on user.
	 *
	 * @return the moniker that identifies this sign on
	 */
	public String registerUser(ISignedOnUserPrincipal principal);

	/**
	 * Removes the sign on of the given user.
	 */
	public void unregisterUser(String userId);

	/**
	 * @return true if the moniker belongs to a user who is still signed on
	 */
	public boolean isSignedOn(String moniker);

	/**
	 * @return the id of the user the moniker belongs to, or null
	 */
	public String lookupUserId(String moniker);

	/**
	 * @return the principal of the user the moniker belongs to, or null
	 */
	public ISignedOnUserPrincipal getUserPrincipal(String moniker);
}
