/*
 * Produces a key value by calling the getter for the mapped property name on the given object. A
 * reflection failure reported as IllegalArgumentException becomes a DatabaseException with code
 * ConfigurationError.
 */
package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.PropertyAccessFunctions;

public class BeanKeyGenerator implements IKeyGenerator{

    @Override
    public Object generateKey(Object object, IPropertyMapping mapping) throws DatabaseException{
        Object result = null;
        try {
            result = PropertyAccessFunctions.invokeGetter(object, mapping.getPropertyName());
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("ConfigurationError", "Failed to bind data using reflection. Check configuration.", e);
        }
        return result;
    }

}
