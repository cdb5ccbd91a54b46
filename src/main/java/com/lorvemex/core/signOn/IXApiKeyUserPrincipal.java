/*
 * User principal holding one API key string.
 */
package com.lorvemex.core.signOn;

public interface IXApiKeyUserPrincipal extends IUserPrincipal {

   public void setXApiKey(String xApiKey);

   public String getXApiKey();

}
