/*
 * Produces a key value by reading the mapped property from the object, where the name can be a
 * dot-separated path. An IEntityKey result is turned into its string form.
 */
package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.NullNestedObjectException;
import com.lorvemex.core.utilities.PropertyAccessFunctions;

public class EntityKeyGenerator implements IKeyGenerator{

    @Override
    public Object generateKey(Object object, IPropertyMapping mapping) throws DatabaseException {
        Object result = null;
        try {
            result = PropertyAccessFunctions.invokeGetter(object, mapping.getPropertyName(), ".");
        } catch(NullNestedObjectException e) {
            // A null object part way along the path gives a null key instead of an error.
            result=null;
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("ConfigurationError", "Failed to bind data using reflection '" + mapping.getPropertyName() + "'. Check configuration.", e);
        }
        if(result instanceof IEntityKey) {
            return ((IEntityKey)result).toString();
        }
        return result;
    }
}
