/*
 * Abstract writer that binds a byte array to a numbered statement parameter; getInstance returns a
 * new DefaultBlobWriter on every call.
 */
package com.lorvemex.core.database.dataTypes;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class BlobWriter 
{
	public static BlobWriter getInstance()
	{
		return new DefaultBlobWriter();
	}
	
	public abstract void writeBlob(PreparedStatement pstmt, int propIndex, byte[] data) throws SQLException;
}
