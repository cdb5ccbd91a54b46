/*
 * Adjusts the inherited SQL Server type mapping so that CLOB and BLOB columns use NVARCHAR(MAX)
 * and VARBINARY(MAX), and passes every other DataType to the superclass.
 */
package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.utilities.Logger;

public class SQLServer2008QueryTranslator extends SQLServer2005QueryTranslator {

	private static Logger logger = Logger.getLogger(SQLServer2008QueryTranslator.class.getName());

	@Override
	public String getTypeString(final DataType type) throws UnsupportedTypeException {

		switch (type) {
			case CLOB:
				return "NVARCHAR(MAX)";
			case BLOB:
				return "VARBINARY(MAX)";
			default:
				return super.getTypeString(type);
		}
	}
}
