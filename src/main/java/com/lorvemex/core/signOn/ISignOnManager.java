/*
 * Sign-on with a current user. attemptSignOn returns a SignOnResponse, isSignedOn and
 * getSignedOnUser report the current user, and signOff ends the session. Privileges, the principal
 * and the password are read or changed through further calls, most of which can throw
 * SignOnManagerException.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.util.Map;

public interface ISignOnManager {

	public boolean isSignedOn();

	public ISignedOnUser getSignedOnUser();

	public SignOnResponse attemptSignOn(String userId, String password, boolean isMonikerType, boolean isEntityKeyType) throws SignOnManagerException;

	public SignOnResponse attemptSignOn(String userId) throws SignOnManagerException;

	public void signOff() throws SignOnManagerException;

	public Map<String, ?> getUserPrivileges() throws SignOnManagerException;

	public Map<String, ?> getUserPrivileges(ISignedOnUser signedOnUser) throws SignOnManagerException;

	public ISignedOnUserPrincipal getUserPrincipal() throws SignOnManagerException;

	public void setPassword(ISignedOnUser signedOnUser, String newPassword, boolean isEntityKeyType) throws SignOnManagerException;

	/**
	 * Takes a user id and declares no exception.
	 */
	public void clearCache(String userId);
}
