package com.lorvemex.core.database.dataTypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This writer type writes a CLOB using the byte array and stream API, as below.
 */
public class AsciiStreamClobWriter extends ClobWriter
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeClob(PreparedStatement pstmt, int column, String xml) throws SQLException
	{
		// getBytes() uses the platform default charset, and the length passed below is the byte
		// count, not the character count. Non-ASCII text can therefore differ in length from the
		// string.
		final byte[] xmlBytes = xml.getBytes();
		final InputStream inputStream = new ByteArrayInputStream(xmlBytes);
		pstmt.setAsciiStream(column, inputStream, xmlBytes.length);
	}
}
