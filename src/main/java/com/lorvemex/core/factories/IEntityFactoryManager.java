package com.lorvemex.core.factories;

import com.lorvemex.core.entities.dynamic.factories.IDynamicEntityEntityFactory;

/**
 * Gives access to the entity factories and their registry; the setters replace the factories for
 * the calling thread.
 */
public interface IEntityFactoryManager {
    /**
     * Retrieve the configured entity details factory for this thread context.
     * 
     * @return the entity details factory for the thread.
     */
    public IEntityDetailsEntityFactory getEntityDetailsEntityFactory();
    
    /**
     * Retrieve the configured dynamic entity factory for this thread context.
     * 
     * @return the dynamic entity factory for the thread.
     */
    public IDynamicEntityEntityFactory getDynamicEntityEntityFactory();
    
    /**
     * Sets the entity details factory for the current thread context. Not
     * intended for use outside of thread respawn.
     * 
     * @param entityDetailsFactory
     *            the entity details factory.
     */
    public void setEntityDetailsEntityFactory(IEntityDetailsEntityFactory entityDetailsFactory);
    
    /**
     * Sets the dynamic entity factory for the current thread context. Not
     * intended for use outside of thread respawn.
     * 
     * @param dynamicEntityFactory
     *            the dynamic entity factory.
     */
    public void setDynamicEntityEntityFactory(IDynamicEntityEntityFactory dynamicEntityFactory);

    /**
     * Registry of every entity factory, as opposed to the two thread-level factories above.
     */
    public IEntityFactoryRegistry getRegistry();
    
}
