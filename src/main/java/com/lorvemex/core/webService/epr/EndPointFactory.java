package com.lorvemex.core.webService.epr;

import com.lorvemex.core.processConnections.IEndpointReference;

/**
 * This class manages the generation of an {@link IEndpointReference endpoint reference} from a String representation
 *
 */
public abstract class EndPointFactory
{
    /**
     * Factory method for getting the default instance to run.
     * @return Default implementation of {@link EndPointFactory endpoint factory}.
     */
    public static EndPointFactory getInstance()
    {
        // A new factory is created on every call; no instance is shared.
        return new DefaultEndPointFactory();
    }

    /**
     * Public abstract method to be implemented to create an {@link IEndpointReference endpoint reference}
     * from a {@link String}.
     * 
     * @param  connectionString  a {@link String} representation of the URL to be converted.
     * @return an {@link IEndpointReference endpoint reference}.
     */
    public abstract IEndpointReference getEndPoint(String connectionString);

}
