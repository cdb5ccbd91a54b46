package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.singleSignOn.ISignedOnUserPrincipal;
import com.lorvemex.singleSignOn.ISingleSignOnRegistry;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Single Sign On Manager that uses a JNDI registered ISingleSignOnRegistry to handle
 * signons and signoffs.
 *
 */
public class JndiSingleSignOnManager extends DelegatingSignOnManager implements ISingleSignOnManager
{
  // Declare attributes.
  private static Logger logger =
      Logger.getLogger(JndiSingleSignOnManager.class.getName());

  /**
   * Stays null if the JNDI lookup fails; every method checks for null and falls back to the
   * delegate or returns null or false.
   */
  private ISingleSignOnRegistry signOnRegistry;

  /** Moniker. **/
  private ISignedOnUserMoniker moniker = null;
  /** The flag indicating if we have logged an error previously. **/
  private static boolean haveLoggedError = false;

  /** Sole constructor. */
  public JndiSingleSignOnManager(ISignOnManager internalSignOnManager)
  {
    super(internalSignOnManager);
    try {
      Hashtable<String, String> env = new Hashtable<String, String>();
      String initialContextFactory =
          PropertyRegistry.getCoreConfigs().
          getDBJNDIInitialContextFactory();
      // With no factory configured, InitialContext uses the environment's default factory.
      if (StringUtils.notEmpty(initialContextFactory)) {
        env.put(Context.INITIAL_CONTEXT_FACTORY,
            initialContextFactory);
      }
      InitialContext ctx = new InitialContext(env);
      this.signOnRegistry =
          (ISingleSignOnRegistry) ctx.
          lookup("java:comp/env/SingleSignOnRegistry");
    }
    catch (Exception e)
    {
      // The flag is static and unsynchronized, so the failure is logged about once per JVM, not
      // once per instance.
      if (!haveLoggedError) {
        logger.log(Logger.LOG_DEBUG,
            "Failed to get Single Sign On Registry from JNDI, name not " +
            "found - java:comp/env/SingleSignOnRegistry");
        haveLoggedError = true;
      }
    }
  }

  /**
   * Overides the lower level method and, on success, registers the user with
   * the JNDI single sign on registry.
   * <p/>
   * Implements
   * {@link SignOnManager#validateUserCredentials(String, String, boolean, boolean)}.
   *
   * @param userId the user ID
   * @param pin    the PIN for us to check against
   * @param checkPinOnly
   *               true if only the PIN part requires checking (e.g. we have a
   *               card inserted). Otherwise false
   * @param isCardInput
   *               true if a card is in the card reader. Otherwise false
   *
   * @return the response information
   */
  @Override
  protected SignOnResponse validateUserCredentials(String userId, String pin,
      boolean checkPinOnly, boolean isCardInput) throws SignOnManagerException
  {
    SignOnResponse resp = super.validateUserCredentials(userId, pin,
        checkPinOnly, isCardInput);

    try {
      if (resp.getResult() == SignOnResponse.Result.SUCCESS) {
        // A successful sign-on replaces any earlier moniker; a non-success response clears it.
        moniker = createMoniker(resp.getUser().getUserId(), pin);
      } else {
        moniker = null;
      }
    } catch (NullPointerException ex) {
      // Any NullPointerException, such as one from a null user in the response, is swallowed and
      // the sign-on response is still returned.
      logger.log(Logger.LOG_ERROR, "Null Pointer Exception while creating moniker. " +
              "User: " + resp.getUser() + " internal Sign on manager: " +
              getDelegateSignOnManager() + " user: " +
              getDelegateSignOnManager().getSignedOnUser(), ex);
      moniker = null;
    }

    return resp;
  }

  /**
  * Try to sign on using an existing moniker.
  * 
  * @param moniker
  *            The ISignedOnUserMoniker of the signed in user you are querying.
  * 
  * @return the response information 
  *
  * @throws SignOnManagerException
  *
  * Implements
  * {@link ISingleSignOnManager#attemptSignOn(ISignedOnUserMoniker)}.
  */
  public SignOnResponse attemptSignOn(ISignedOnUserMoniker moniker) throws SignOnManagerException
  {
    SignOnResponse resp = new SignOnResponse(SignOnResponse.Result.FAIL,
        null, null);


    // Throws NullPointerException if moniker is null. Without a registry, the initial FAIL
    // response is returned.
    if (null != signOnRegistry && signOnRegistry.
        isSignedOn(moniker.getMonikerString())) {
      String userId = signOnRegistry.lookupUserId(moniker.getMonikerString());
      // Signs on through the delegate using only the user id looked up from the registry; no PIN
      // is checked on this path.
      resp = super.attemptSignOn(userId);
    }
    return resp;
  }

  /**
  * Determines whether a particular user is signed on at the moment.
  * Method always validates incoming moniker with one kept in jndi.
  * 
  * Implements
  * {@link ISingleSignOnManager#isSignedOn(ISignedOnUserMoniker)}.
  */
  public boolean isSignedOn(ISignedOnUserMoniker moniker)
  {
    //Check the jndi registry should be signed on and if so break
    if (checkJndiSignedOn(moniker)) {
      // A registry hit is enough on its own; otherwise the result falls back to the delegate's own
      // sign-on state.
      return true;
    }

    //Now check the manager that we delegate to.
    return super.isSignedOn();
  }

  
  /** 
   * Signs off the currently signed on user. In jndi.
   * 
   * Implements
   * {@link SignOnManager#signOff()}.
   * @throws SignOnManagerException 
   */
  @Override
  public void signOff() throws SignOnManagerException
  {
    // If a user is signed on, the moniker is removed before the
    // delegate signs off.
    if (getSignedOnUser() != null) {
      removeMoniker(getSignedOnUser().getUserId());
    }
    super.signOff();
  }

  /**
   * Create a new moniker.
   * @param userId user id
   * @param pin pin
   * @return The moniker.
   */
  private ISignedOnUserMoniker createMoniker(String userId, String pin)
  {
    ISignedOnUserMoniker newMoniker = null;
    if (null != signOnRegistry) {
      // The cast assumes that UserPasswordPrincipal implements ISignedOnUserPrincipal; otherwise a
      // ClassCastException is thrown.
      IUserPasswordPrincipal principle = new UserPasswordPrincipal(userId, pin);
      newMoniker = new SignedOnUserMoniker(signOnRegistry.
          registerUser((ISignedOnUserPrincipal) principle));
    }

    return newMoniker;
  }

  /**
   * Removes moniker for the user.
   * @param userId
   */
  private void removeMoniker(String userId)
  {
    //Set our Moniker back to null
    moniker = null;

    if (null != signOnRegistry) {
      signOnRegistry.unregisterUser(userId);
    }
  }

  /**
   * Check if moniker is signed on.
   * @param moniker - token.
   * @return true/false.
   */
  private boolean checkJndiSignedOn(ISignedOnUserMoniker moniker)
  {
    if (null != signOnRegistry) {
      // Throws NullPointerException if moniker is null.
      return signOnRegistry.isSignedOn(moniker.getMonikerString());
    }
    return false;
  }

  /**
   * Get the moniker.
   * @return the token moniker
   */
  public ISignedOnUserMoniker getSignedOnUserMoniker()
  {
    return moniker;
  }

  /**
  * Gets the User Principal Information for the signed on user.
  *
  * @return The user principal, or null if not signed on at the time this method
  *         was called.
  *
  * @see com.lorvemex.singleSignOn.ISignedOnUserPrincipal
  *
  * Implements
  * {@link ISingleSignOnManager#getUserPrincipal()}.
  * @throws SignOnManagerException 
  */
  @Override
  public ISignedOnUserPrincipal getUserPrincipal()
      throws SignOnManagerException
  {
    // Returns null until a successful sign-on on this instance has created a moniker.
    return getUserPrincipal(getSignedOnUserMoniker());
  }
  
  /**
  * Gets the User Principal Information for the signed on user.
  *
  * @param moniker the ISignedOnUserMoniker representing the signed on user.
  *
  * @return The user principal, or null if not signed on at the time this method
  *         was called.
  *
  * @see com.lorvemex.singleSignOn.ISignedOnUserPrincipal
  * Implements
  * {@link ISingleSignOnManager#getUserPrincipal(ISignedOnUserMoniker)}.
  * @throws SignOnManagerException 
  */
  public ISignedOnUserPrincipal getUserPrincipal(ISignedOnUserMoniker moniker)
      throws SignOnManagerException
  {
    if (null == signOnRegistry) {
      return null;
    }
    if (null == moniker) {
      return null;
    }
    return signOnRegistry.getUserPrincipal(moniker.getMonikerString());
  }

}
