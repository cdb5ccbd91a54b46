/*
 * Password principal that also carries a key store as a Base64 string, along with its type and its
 * own password.
 */
package com.lorvemex.core.signOn;

public interface IUserPrincipleWithKeyStore extends IUserPasswordPrincipal {

  public String getKeyStoreType();

  public void setKeyStoreType(String keyStoreType);

  public String getKeyStoreBase64();

  public void setKeyStoreBase64(String keyStoreBase64);

  public String getKeyStorePassword();

  public void setKeyStorePassword(String keyStorePassword);

}
