package com.lorvemex.core.webService;

import com.lorvemex.core.signOn.IUserPrincipal;

/**
 *     Holds the user's principal for an endpoint service.
 */
public interface IConfigurableJavaEndpointService
{
	/**
	 * The setter is spelt Principle while the getter is spelt Principal; implementers need both
	 * names as written.
	 */
	public void setUserPrinciple(IUserPrincipal userPrinciple);

	public IUserPrincipal getUserPrincipal();
}
