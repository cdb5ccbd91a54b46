package com.lorvemex.core.entities;

import java.util.List;

/**
 * Interface to be implemented by all classes needing to validate but as yet can't
 * use the entity validator to do so.
 * 
 * It's custom parsers which generally need to provide validation in the absence of a
 * full entity validator for input elements/attributes. The idea behind this is that we
 * can operate upon beans and entities in a data level manner and produce all candidate
 * broken rules.
 * 
 */
public interface IValidatingEntity
{
    /**
     * Calls the data level validation for a bean or entity and returns all broken rules
     * the object instance may have.
     * 
     * @return a list of broken rules for the bean or entity; or null if there are none
     */
    public abstract List<IBrokenRule> validate();
}
