/*
 * Bundles the inputs of a user-principal lookup into one mutable object that does no checking of
 * its own. Every field starts null and is filled through its setter. Nothing here requires a given
 * mix of fields, so the code that reads the request decides whether the user id and password or
 * the account credentials id is used.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.webService.epr.IBaseServiceEndpointReference;

/**
 * Parameters for looking up the user principal of an endpoint reference: the endpoint, the
 * operation, the location and the user's credentials or the id of stored account credentials.
 */
public class GetUserPrincipalRequest
{
	/**
	 * Typed by its interface, so any implementation of the endpoint reference can be passed.
	 */
	private IBaseServiceEndpointReference	baseServiceEndpointReference;
	private String							operationName;
	private String							locationId;
	private String							userId;
	private String							password;
	/**
	 * Can be set alongside userId and password or instead of them; neither choice is enforced
	 * here.
	 */
	private String							accountCredentialsId;
	private String							deviceId;

	public IBaseServiceEndpointReference getBaseServiceEndpointReference()
	{
		return baseServiceEndpointReference;
	}

	public void setBaseServiceEndpointReference(IBaseServiceEndpointReference baseServiceEndpointReference)
	{
		this.baseServiceEndpointReference = baseServiceEndpointReference;
	}

	public String getOperationName()
	{
		return operationName;
	}

	public void setOperationName(String operationName)
	{
		this.operationName = operationName;
	}

	public String getLocationId()
	{
		return locationId;
	}

	public void setLocationId(String locationId)
	{
		this.locationId = locationId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getAccountCredentialsId()
	{
		return accountCredentialsId;
	}

	public void setAccountCredentialsId(String accountCredentialsId)
	{
		this.accountCredentialsId = accountCredentialsId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}
}
