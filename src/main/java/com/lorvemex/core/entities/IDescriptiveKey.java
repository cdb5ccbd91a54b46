package com.lorvemex.core.entities;

/**
 * Defines an interface for retrieving a description for an entity key.
 */
public interface IDescriptiveKey
{
    /**
     * Retrieve a user-friendly description for this key.
     *
     * The format of the description is loosley defined and will
     * depend on the base entity but it will be suitable for
     * presentation in a user interface in some form.
     *
     * @return    A user-friendly description for this key.
     */
    public String getKeyDescription();
}
