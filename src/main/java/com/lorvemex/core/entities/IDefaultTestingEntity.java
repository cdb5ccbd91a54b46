package com.lorvemex.core.entities;

/**
 * Interface implemented by all entity classes that have a default instance.  A default instance has all the
 * required properties populated with default <i>dummy</i> values - the reason for this is so that the properties
 * of and Entity class can be examined for correct construction.
 */
public interface IDefaultTestingEntity
{
    /**
     * Returns true if this class has is a dummy default entity used for testing purposes
     * 
     * @return True is this class is a testing entity instance
     */
    boolean isDefault();
}
