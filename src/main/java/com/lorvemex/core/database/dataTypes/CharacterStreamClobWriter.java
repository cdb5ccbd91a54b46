/*
 * Binds a String to a numbered statement parameter as a character stream over that string.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CharacterStreamClobWriter extends ClobWriter
{
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.dataTypes.ClobWriter#writeClob(java.sql.PreparedStatement, int, java.lang.String)
	 */
	@Override
	public void writeClob(PreparedStatement pstmt, int propIndex, String xml) throws SQLException 
	{
		// A null string throws NullPointerException here, before anything is bound.
		StringReader reader = new StringReader(xml);
		// The declared length is the string's char count, e.g. 5 for "<a/>x".
		pstmt.setCharacterStream(propIndex, reader, xml.length());
	}	
}
