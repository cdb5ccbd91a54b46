/*
 * Checked exception for failed web service calls that can carry a WSFaultData. When fault data is
 * present, getCause prefers the first Throwable found among the fault's parts over the cause given
 * to a constructor.
 */
package com.lorvemex.core.webService;

import java.util.Iterator;
import java.util.Map;

public class WebServiceInvocationException
extends Exception
{
	private WSFaultData faultData = null;
    private static final long serialVersionUID = 1L;

    public static final String ERROR_CODE = "WebServiceInvocationException";

    public WebServiceInvocationException()
    {
        super();
    }

    public WebServiceInvocationException(
        String message,
        Throwable cause)
    {
        super(
            message,
            cause);
    }

    public WebServiceInvocationException(
        String message)
    {
        super(
            message);
    }

    public WebServiceInvocationException(
        Throwable cause)
    {
        super(
            cause);
    }

    public WebServiceInvocationException(
        String message,
        WSFaultData faultData)
    {
        super(message);
        this.setFaultData(faultData);
    }

	public WSFaultData getFaultData()
	{
		return this.faultData;
	}

	public void setFaultData(
	    WSFaultData faultData)
	{
		this.faultData = faultData;
	}

	@Override
    public Throwable getCause()
    {
		// If several parts hold a Throwable, the map's iteration order decides which one is
		// returned, and a HashMap does not fix that order.
		if (this.faultData != null)
        {
			// getParts creates an empty map when none exists, so this read never yields null but
			// can add an empty map to the fault data.
			Map<String,Object> data = this.faultData.getParts();
		    Iterator<Object> it = data.values().iterator();
			while (it.hasNext())
            {
				Object dataItem = it.next();
				if (dataItem instanceof java.lang.Throwable)
                {
					return (Throwable) dataItem;
				}
			}
		}
        // Reached when there is no fault data or no part is a Throwable; the constructor's cause,
        // possibly null, is returned.
        return super.getCause();
    }

}
