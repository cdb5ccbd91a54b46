/*
 * Adds moniker-based operations to ISignOnManager: signing on, checking status and fetching the
 * principal through an ISignedOnUserMoniker instead of a user id.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

public interface ISingleSignOnManager extends ISignOnManager {

   public SignOnResponse attemptSignOn(ISignedOnUserMoniker signedOnUserMoniker) throws SignOnManagerException;

   public boolean isSignedOn(ISignedOnUserMoniker signedOnUserMoniker) throws SignOnManagerException;

   public ISignedOnUserMoniker getSignedOnUserMoniker() throws SignOnManagerException;

   public ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker userMoniker) throws SignOnManagerException;

}
