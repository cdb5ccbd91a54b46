package com.lorvemex.core.signOn;

import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;

import java.util.Map;

/**
 * An abstract {@link ISignOnManager} that delegates to another sign on manager
 * all the functions of the ISignOnManager interface.
 *
 */
public abstract class DelegatingSignOnManager extends SignOnManager
{
  
  // Declare attributes.
  private ISignOnManager delegate;
  
  /**
   * The constructor class for this sign on manager.
   * The constructor takes a sign on manager as a delegate and calls this delegate
   * for all {@link #isSignedOn()}, {@link #attemptSignOn(String)} and
   * {@link #signOff()} calls.
   * 
   * @param delegate
   */
  public DelegatingSignOnManager(ISignOnManager delegate)
  {
    // The delegate is not null-checked, so a null delegate fails on the first delegated call.
    this.delegate = delegate;
  }

  /**
   * Delegate the isSignedOn() call.
   */
  @Override
  public boolean isSignedOn()
  {
    return this.delegate.isSignedOn();
  }

  /**
   * Delegate the getSignedOnUser() call.
   */
  @Override
  public ISignedOnUser getSignedOnUser()
  {
    return this.delegate.getSignedOnUser();
  }

  /**
   * Signs on using the given user ID and PIN.
   *
   * @param userId the user ID
   * @param pin the PIN
   * @param checkPinOnly true if only the PIN part requires checking (e.g. we
   *                     have a card inserted). Otherwise false
   * @param isCardIn true if a card is in the card reader. Otherwise false
   *
   * @return the response information
   *
   * @throws SignOnManagerException 
   */
  @Override
  public SignOnResponse attemptSignOn(String userId, String pin,
      boolean checkPinOnly, boolean isCardIn) throws SignOnManagerException
  {
    // Through validateUserCredentials, which the single sign on subclasses extend.
    return super.attemptSignOn(userId, pin, checkPinOnly, isCardIn);
  }

  /**
   * The sign on using the given user ID.
   *
   * @param userId the user ID
   *
   * @return the response information
   *
   * @throws SignOnManagerException 
   */
  @Override
  public SignOnResponse attemptSignOn(String userId)
      throws SignOnManagerException
  {
    return this.delegate.attemptSignOn(userId);
  }

  /**
   * Delegate the signOff() call.
   */
  @Override
  public void signOff() throws SignOnManagerException
  {
    this.delegate.signOff();
  }

  /**
   * Delegate the getUserPrivileges() call.
   */
  @Override
  public Map<String, ?> getUserPrivileges() throws SignOnManagerException
  {
    return this.delegate.getUserPrivileges();
  }

  /**
   * Get the user privileges.
   * Retrieves a map of privilege objects (derived from {@link IPrivilege}) as
   * specified by the given user.
   *
   * @param user         the user
   *
   * @return The privileges
   * @throws SignOnManagerException 
   */
  @Override
  public Map<String, ?> getUserPrivileges(ISignedOnUser user)
      throws SignOnManagerException
  {
    return this.delegate.getUserPrivileges(user);
  }
  
  /**
   * Gets the User Principal Information for the signed on user.
   *
   * @return The user principal, or null if not signed on at the time this
   *          method was called.
   *
   * @see com.lorvemex.singleSignOn.ISignedOnUserPrincipal
   */
  @Override
  public ISignedOnUserPrincipal getUserPrincipal()
      throws SignOnManagerException
  {
    return this.delegate.getUserPrincipal();
  }

  /**
   * Set the password for a signed-on user. the user record gets updated
   *
   * @param user
   *          the ISignedOnUser for the user who requires updating
   * @param password
   *          the new password
   * @param forceChange
   *          whether the force-change flag is reset
   *
   * @throws SignOnManagerException Unable to set the password.
   */
  @Override
  public void setPassword(final ISignedOnUser user, final String password,
      final boolean forceChange) throws SignOnManagerException
  {
    delegate.setPassword(user, password, forceChange);
  }
  
  /**
   * Get the delegate sign on manager.
   * @return The delagate sign in manager.
   */
  protected ISignOnManager getDelegateSignOnManager()
  {
    return delegate;
  }

  /**
   * This calls the delegate sign on manager to perform action.
   * @see com.lorvemex.core.signOn.SignOnManager#validateUserCredentials(java.lang.String)
   */
  @Override
  protected SignOnResponse validateUserCredentials(String userId)
      throws SignOnManagerException
  {
    // Delegates through the public attemptSignOn, so any sign-on handling in the delegate runs,
    // not just a plain credential check.
    return delegate.attemptSignOn(userId);
  }

  /**
   * This calls the delegate sign on manager to perform action.
   * @see com.lorvemex.core.signOn.SignOnManager#validateUserCredentials(java.lang.String, java.lang.String, boolean, boolean)
   */
  @Override
  protected SignOnResponse validateUserCredentials(String userId, String pin,
      boolean checkPinOnly, boolean isCardInput) throws SignOnManagerException
  {
    return delegate.attemptSignOn(userId, pin, checkPinOnly, isCardInput);
  }
  
	/* (non-Javadoc)
	 * @see com.lorvemex.core.signOn.SignOnManager#retrieveUser()
	 */
	@Override
	protected ISignedOnUser retrieveUser()
	{
		// Reads the delegate's current user instead of keeping any state of its own.
		return delegate.getSignedOnUser();
	}
	
	@Override
	public void clearCache(String userId) 
	{
		delegate.clearCache(userId);
	}
	
}
