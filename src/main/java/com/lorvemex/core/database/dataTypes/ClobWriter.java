/*
 * Abstract writer binding a String to a numbered statement parameter; getInstance hands out a new
 * CharacterStreamClobWriter on each call.
 */
package com.lorvemex.core.database.dataTypes;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class ClobWriter
{
	public static ClobWriter getInstance()
	{
		return new CharacterStreamClobWriter();
	}
	
	public abstract void writeClob(PreparedStatement pstmt, int propIndex, String xml) throws SQLException;
}
