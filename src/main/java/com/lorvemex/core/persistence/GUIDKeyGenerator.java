package com.lorvemex.core.persistence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.StringUtils;

/**
 * <h2><em>IKeyGenerator</em>-implementation that generates a GUID as a key.</h2>
 * <p>This generator uses StringUtils.getReverseVMID() to produce a unique ID.
 * </p>
 */
public class GUIDKeyGenerator implements IKeyGenerator {
    @Override
	public Object generateKey(Object value, IPropertyMapping mapping) throws DatabaseException {
		// The value and mapping arguments are ignored; every call produces a fresh id.
		return StringUtils.getReverseVMID();
	}
}
