/*
 * User principal that adds a password, held and returned as a String.
 */
package com.lorvemex.core.signOn;

public interface IUserPasswordPrincipal extends IUserPrincipal {

   public String getPassword();

   public void setPassword(String password);

}
