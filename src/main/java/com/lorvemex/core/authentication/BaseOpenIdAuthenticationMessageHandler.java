package com.lorvemex.core.authentication;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;

/**
 * Base class for OpenId authentication handlers. Holds the identity token store
 * used to resolve access tokens.
 */
public class BaseOpenIdAuthenticationMessageHandler {

  private static Logger logger = Logger.getLogger(BaseOpenIdAuthenticationMessageHandler.class.getName());

  /**
   * Class name of the identity token store created by the default constructor.
   */
  public static final String IDENTITY_TOKEN_STORE_CLASS_NAME = "com.lorvemex.commonUI.authentication.IdentityTokenStore";

  private IIdentityTokenStore store;

  /**
   * Default constructor.
   * 
   */
  public BaseOpenIdAuthenticationMessageHandler() {
    IIdentityTokenStore tokenStore = null;
    try {
      // The store class is loaded by name at run time, so this package needs no compile-time
      // dependency on it.
      tokenStore = (IIdentityTokenStore) ClassFactory.createInstance(IDENTITY_TOKEN_STORE_CLASS_NAME);
    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
      // Failure is only logged; the store stays null and later token lookups through getStore()
      // will fail.
      logger.log(Logger.LOG_ERROR, "Failed to create IdentityTokenStore for class " + IDENTITY_TOKEN_STORE_CLASS_NAME);
    }
    setStore(tokenStore);
  }

  /**
   * Constructor using the given token store.
   * 
   * @param store
   */
  public BaseOpenIdAuthenticationMessageHandler(IIdentityTokenStore store) {
    this.store = store;
  }

  public IIdentityTokenStore getStore() {
    return store;
  }

  public void setStore(IIdentityTokenStore store) {
    this.store = store;
  }

}
