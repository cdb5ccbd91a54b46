package com.lorvemex.core.webService;

/**
 * A {@link FaultWrapperForLocalJavaService} is returned by a WSIF webservice call when a normal java service contacted via wsif returned an exception. This fault wrapper is 'special' in that in this case the
 * service invoker would actually have been able to unmarshall the result as if it were 'normal' (i.e. and so would have resulting in returned data rather than a fault). However the caller to this service
 * intended for this to end up as an exception in the 'normal' calling code. In this case this fault wrapper is generated which can encapsulate this faulty data.
 */
public class FaultWrapperForLocalJavaService extends Exception
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Holds the data the local service returned, so callers can still read it once it has been
	 * raised as an exception.
	 */
	private Object				faultData;

	public FaultWrapperForLocalJavaService()
	{
		super();
	}

	public FaultWrapperForLocalJavaService(String message, Throwable cause)
	{
		super(message, cause);
	}

	public FaultWrapperForLocalJavaService(String message)
	{
		super(message);
	}

	public FaultWrapperForLocalJavaService(Throwable cause)
	{
		super(cause);
	}

	public Object getFaultData()
	{
		return faultData;
	}
	/**
	 * Stores the value as given, null included; every constructor leaves this field null.
	 */
	public void setFaultData(Object faultData)
	{
		this.faultData = faultData;
	}

}
