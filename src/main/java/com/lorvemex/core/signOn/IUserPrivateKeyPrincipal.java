/*
 * Principal holding private key bytes, the key's alias and a separate string named random
 * password.
 */
package com.lorvemex.core.signOn;

public interface IUserPrivateKeyPrincipal extends IUserPrincipal {

	public byte[] getPrivateKey();

	public void setPrivateKey(byte[] privateKey);

	public String getRandomPassword();

	public void setRandomPassword(String randomPassword);

	public String getKeyAlias();

	public void setKeyAlias(String keyAlias);
}
