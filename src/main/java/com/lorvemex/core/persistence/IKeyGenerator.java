package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;

/**
 * Interface for a key generator.
 */
public interface IKeyGenerator {

	/**
	 * Generates the next key value.
	 *
	 * @param container
	 * 			the entity or list container object.
	 * @param pmap
	 * 			the property mapping for the column to be populated using the generator.
	 * @return the generated value.
	 * @throws DatabaseException
	 * 			if the key cannot be generated.
	 */
	public Object generateKey(Object container, IPropertyMapping pmap)
	throws DatabaseException;
}
