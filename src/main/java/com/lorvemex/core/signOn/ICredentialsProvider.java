package com.lorvemex.core.signOn;

import com.lorvemex.core.database.DatabaseException;

import java.util.Map;

/**
 * An interface implemented by any class that is capable of providing credentials for external systems (e.g.
 * databases).
 */

public interface ICredentialsProvider {

  /**
   * Keys looked up in the properties map passed to getCredentials.
   */
  public static final String CREDENTIALS_ID = "credentialsId";

  public static final String LOCATION_ID = "locationId";

  public static final String ACCOUNT_TYPE = "accountType";

  public static final String ACCOUNT_QUALIFIER = "accountQualifier";

  public static final String PRIVATE_KEY_ALIAS = "privateKeyAlias";

  public static final String PRIVATE_KEY_TYPE = "privateKeyType";

  public static final String KEY_BASED_AUTHENTICATION = "keyBasedAuthentication";

  public static final String CREDENTIALS_PROVIDER_CLASS_NAME = "credentialsProviderClassName";

  public static final String LOAD_PRIVATE_KEY_FROM_DB = "loadPrivateKeyFromDatabase";

  public static final String JAVA_KEY_STORE_ACCOUNT_CREDENTIALS_ID = "javaKeyStoreAccountCredentialsId";

  public static final String KEYSTORE_TYPE = "keyStoreType";

  /**
   * Same name as the standard JSSE key store system property.
   */
  public static final String KEYSTORE = "javax.net.ssl.keyStore";

  public static final String USER_ID = "userId";

  public static final String USER_PIN = "userPin";

  /**
   * Keys for a default user id and password used in authentication.
   */
  public static final String AUTHENTICATION_DEFAULT_USERID = "Authentication.DefaultUserId";

  public static final String AUTHENTICATION_DEFAULT_PASSWORD = "Authentication.DefaultPassword";

  public static final String DEVICE_ID = "deviceId";

  /**
   *
   * @param properties to use in manipulating the credentials properties.
   * @return The credentials in an IUserPrincipal.
   */
  public IUserPrincipal getCredentials(
    Map<String, Object> properties
  ) throws DatabaseException;

}
