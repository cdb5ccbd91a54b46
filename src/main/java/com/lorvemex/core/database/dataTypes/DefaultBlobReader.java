/*
 * Reads a binary column into a byte array by copying its binary stream through a 64 KB buffer into
 * an in-memory stream; a SQL NULL column returns null rather than an empty array.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DefaultBlobReader extends BlobReader
{
	public static final int BUFFER_SIZE = 64 * 1024;
	
	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.dataTypes.BlobReader#readBlob(java.sql.ResultSet, java.lang.String)
	 */
	@Override
	public byte[] readBlob(ResultSet rs, String propertyName) throws IOException, SQLException 
	{
		InputStream blob = rs.getBinaryStream(propertyName);
		if (blob != null)
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[BUFFER_SIZE];
			int dataRead = 0;
			// A read may fill only part of the buffer, so exactly dataRead bytes are copied; a 100
			// 000-byte value could arrive as 65 536 bytes then 34 464 before -1.
			while ((dataRead = blob.read(bytes)) != -1)
			{
				buffer.write(bytes, 0, dataRead);
			}
			try
			{
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
				// everything written.
				buffer.close();
			}
			catch (IOException ignored)
			{}
			return buffer.toByteArray();
		}
		else
		{
			return null;
		}
	}
}
