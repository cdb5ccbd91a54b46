/*
 * Contract for a named, keyed transform entity that supplies its content as an input stream and a
 * system identifier for resolving it.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.io.IOException;
import java.io.InputStream;

public interface ITransform extends IKeyedEntity<ITransformKey>
{
	public void setName(String key) throws PropertyValidationException;

	public String getName();

	public InputStream getInputStream() throws IOException;

	public String getSystemId();
}
