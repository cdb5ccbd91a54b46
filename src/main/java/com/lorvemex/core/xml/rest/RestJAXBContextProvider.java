/*
 * Supplies the JAX-RS runtime with a JAXB context for XML marshalling: every call, whatever class
 * it names, gets the context from JAXBContextCache, and a lookup failure is logged and yields
 * null.
 */
package com.lorvemex.core.xml.rest;

import com.lorvemex.core.xml.JAXBContextCache;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

@Provider
public class RestJAXBContextProvider implements ContextResolver< JAXBContext >
{
    private static final com.lorvemex.core.utilities.Logger	
            logger = com.lorvemex.core.utilities.Logger.getLogger(RestJAXBContextProvider.class);

    @Override
    public JAXBContext getContext( Class<?> type )
    {
        try
        {
            return JAXBContextCache.getContext();
        }
        catch( JAXBException e )
        {
            logger.log(com.lorvemex.core.utilities.Logger.LOG_ERROR,
                     "Error while retreiving JAXB context",
                     e);
            // Null tells the JAX-RS runtime that this resolver offers no context for the type.
            return null;
        }
    }
}
