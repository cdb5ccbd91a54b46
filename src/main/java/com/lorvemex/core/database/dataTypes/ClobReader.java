/*
 * Abstract reader returning a named column's character data as a String; getInstance hands out a
 * new CharacterStreamClobReader on each call.
 */
package com.lorvemex.core.database.dataTypes;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ClobReader 
{
	public static ClobReader getInstance()
	{
		return new CharacterStreamClobReader();
	}
	
	public abstract String readClob(ResultSet rs, String propertyName) throws SQLException, IOException;
}
