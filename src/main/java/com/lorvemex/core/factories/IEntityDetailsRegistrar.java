package com.lorvemex.core.factories;

/**
 * Implementors of this interface will register entities to be mapped with an
 * EntityDetailsEntityFactory.
 */
public interface IEntityDetailsRegistrar {

    /**
     * Registers entities using the provided factory.
     * 
     * @param factory
     *            Factory to register entities with.
     */
    public void registerEntities(IEntityDetailsEntityFactory factory);
}
