/*
 * User principal that carries one pre-encoded credential string.
 */
package com.lorvemex.core.signOn;

public interface IBasicAuthUserPrincipal extends IUserPrincipal {

  public void setEncodedString(String encodedString);

  public String getEncodedString();

}
