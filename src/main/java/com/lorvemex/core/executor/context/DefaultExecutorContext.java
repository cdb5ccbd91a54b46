package com.lorvemex.core.executor.context;

/**
 * 
 * This class is just a simple implementation of IExecutorContext.
 */
public class DefaultExecutorContext implements IExecutorContext
{

    /**
     * Holds no state.
     */
    public DefaultExecutorContext()
    {
        super();
    }
}
