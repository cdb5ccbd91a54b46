package com.lorvemex.core.application.process;

/**
 * Use this for problems caused when element does not exist
 * 
 */
public class NoApplicationDataElementException extends ApplicationProcessException
{
    /**
     * Version identifier for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * No-argument form, which serialization frameworks need in order to create an instance.
     */
    public NoApplicationDataElementException()
    {
    }

    /**
     * Carries a description only, with no code, so it cannot be told apart by code from other
     * process errors.
     */
    public NoApplicationDataElementException(String _description)
    {
        super(_description);
    }
}
