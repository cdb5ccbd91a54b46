/*
 * Reads a character-large-object column as a String by draining its character stream in 64 KB
 * chunks; a SQL NULL column yields null rather than an empty string.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CharacterStreamClobReader extends ClobReader
{
	public static final int BUFFER_SIZE = 64 * 1024;
	
	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.dataTypes.ClobReader#readClob(java.sql.ResultSet, java.lang.String)
	 */
	@Override
	public String readClob(ResultSet rs, String propertyName) throws SQLException, IOException 
	{
		Reader clob = rs.getCharacterStream(propertyName);
		if (clob != null)
		{
			StringBuffer data = new StringBuffer();
			char[] chars = new char[BUFFER_SIZE];
			// read reports how many chars it filled, which can be fewer than the buffer holds, so
			// only that prefix is appended; -1 ends the loop.
			for (int length = clob.read(chars); length != -1; length = clob.read(chars))
			{
				data.append(chars, 0, length);
			}
			return data.toString();
		}
		else
		{
			return null;
		}
	}
}
