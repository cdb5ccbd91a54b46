/*
 * Holds one moniker string, set once in the constructor and returned by getMonikerString;
 * serialization stores just that string.
 */
package com.lorvemex.core.signOn;

import java.io.Serializable;

public class SignedOnUserMoniker
    implements ISignedOnUserMoniker , Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String moniker;

    /**
     * 
     * @param moniker
     */
    public SignedOnUserMoniker(String moniker)
    {
        super();
        // A null moniker is kept as is and later returned as null.
        this.moniker = moniker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMonikerString()
    {
        return moniker;
    }
}
