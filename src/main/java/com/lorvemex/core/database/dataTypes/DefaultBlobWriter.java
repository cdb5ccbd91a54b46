/*
 * Binds a byte array to a numbered statement parameter as a binary stream that reads from that
 * array.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DefaultBlobWriter extends BlobWriter
{
	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.dataTypes.BlobWriter#writeBlob(java.sql.PreparedStatement, int, byte[])
	 */
	@Override
	public void writeBlob(PreparedStatement pstmt, int propIndex, byte[] data) throws SQLException
	{
		// A null array throws NullPointerException here, before anything is bound.
		ByteArrayInputStream buffer = new ByteArrayInputStream(data);
		// The stream length given to the driver is the array size, e.g. 3 for a three-byte array.
		pstmt.setBinaryStream(propIndex, buffer, data.length);
	}
}
