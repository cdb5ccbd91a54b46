package com.lorvemex.core.factories;

import com.lorvemex.core.database.IDataAccessSession;

/**
 * Factory interface for creating data session instances.
 */
public interface ISessionFactory extends IFactory {
    
    /**
     * Constructs and returns an IDataAccessSession.
     * 
     * @return the new session.
     */
    public IDataAccessSession getDataAccessSession();

}
