/*
 * Abstract reader that turns a named result-set column into a byte array; getInstance returns a
 * new DefaultBlobReader on every call.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BlobReader 
{
	public static BlobReader getInstance()
	{
		return new DefaultBlobReader();
	}
	
	public abstract byte[] readBlob(ResultSet rs, String propertyName) throws IOException, SQLException;
}
