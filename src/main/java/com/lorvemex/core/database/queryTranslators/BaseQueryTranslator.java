package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IColumn;
import com.lorvemex.core.database.dataTypes.BlobReader;
import com.lorvemex.core.database.dataTypes.BlobWriter;
import com.lorvemex.core.database.dataTypes.ClobReader;
import com.lorvemex.core.database.dataTypes.ClobWriter;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.database.query.SelectQueryBuilder;
import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.localisation.LocaleUtils;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IQueryHint;
import com.lorvemex.core.servers.LockGranularity;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.JavaUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

public abstract class BaseQueryTranslator
	implements IQueryTranslator, IFunctionTranslator
{
	private static Logger logger =
		Logger.getLogger(BaseQueryTranslator.class.getName());

	protected IVersion databaseVersion = Version.getInstance();

	protected DatabaseMetaData databaseMetaData = null;

	protected String databaseType;

	private final Map<String, String> escapeTranslations =
		new ConcurrentHashMap<>();

	@Override
	public void initialise(String type, DatabaseMetaData metaData) throws DatabaseException
	{
		try
		{
			// Store database type and meta data
			databaseType = type;
			databaseMetaData = metaData;
			// The version is stored as "major.minor" from the driver metadata, e.g. "12.1".
			databaseVersion.setVersionString(
				String.valueOf(
					databaseMetaData.getDatabaseMajorVersion()) + "." +
				String.valueOf(
					databaseMetaData.getDatabaseMinorVersion()));
		}
		catch (SQLException sqle)
		{
			// Failing here means the translator cannot be used.
			logger.log(Logger.LOG_ERROR,
				"Failed to derive database version - " +
				sqle.getMessage());
			// Any metadata failure is reported as a connection failure, so the translator is never
			// left half set up.
			throw new DatabaseException("FailedToConnect",
				"Failed to derive database version.");
		}
	}

	@Override
	public String getDatabaseType()
	{
		return databaseType;
	}

	@Override
	final public DatabaseException translateException(SQLException sqle)
	{
		return translateException(sqle, "", null);
	}

	@Override
	final public DatabaseException translateException(SQLException sqle, String query)
	{
		return translateException(sqle, query, null);
	}

	@Override
	public String getTypeString(DataType dataType) throws UnsupportedTypeException
	{
		throw new UnsupportedTypeException("Type "+dataType+" is not supported in "+this.getClass().getName());
	}

	/**
	 * Returns -1 for types with no mapping; that value reaches setNull and setObject.
	 */
	public int getJDBCType(DataType dataType)
	{
		switch (dataType)
		{
			case STRING: return Types.VARCHAR;
			case QNAME: return Types.VARCHAR;
			case BYTE: return Types.TINYINT;
			case INTEGER: return Types.INTEGER;
			case LONG: return Types.BIGINT;
			case FLOAT: return Types.FLOAT;
			case BOOLEAN: return Types.BOOLEAN;
			case DATE: return Types.TIMESTAMP;
			case LOCAL_TIME: return Types.TIMESTAMP;
			case LOCAL_DATE: return Types.TIMESTAMP;
			case UTC_DATE: return Types.TIMESTAMP;
			case DOUBLE: return Types.DOUBLE;
			case BLOB: return Types.BLOB;
			case CLOB: return Types.CLOB;
			case ENUM: return Types.VARCHAR;
			default: return -1;
		}
	}

	@Override
	public String escapeReservedWords(String columnName)
	{
		if(StringUtils.isEmpty(columnName))
		{
			return columnName;
		}

		// The wide blank literal is passed through unchanged so that it is never quoted as an
		// identifier.
		if(getWideBlankString().equals(columnName))
		{
			return columnName;
		}

		//Do we have a translation for this name? If so return it.
		String escapeTranslation = escapeTranslations.get(columnName);
		if(escapeTranslation != null)
		{
			return escapeTranslation;
		}

		//We don't has a translation for this name. So let's create one.
		//We need to check is there a '.' in the name, e.g. t1.day.
		//If there is a '.', then we need to check both t1 and day to see if they're reserved names.
		char Separator = '.';
		int separatorIndex = columnName.indexOf(Separator);

		String prefix;
		String bareColumnName;
		// A separator at index 0 is treated as no prefix. The second test always holds, since
		// indexOf never returns the length.
		if (separatorIndex > 0 && separatorIndex < columnName.length())
		{
			// Need to see if prefix contains reserved words
			prefix = columnName.substring(0, separatorIndex).trim();
			bareColumnName = columnName.substring(separatorIndex + 1).trim();
		}
		else
		{
			prefix = "";
			bareColumnName = columnName.trim();
		}

		//TODO: A potential performance saving here would be to check to see if the columnName contains any of the reserved words. If it doesn't, then just return, instead of iterating over all reserved words.

		String[] reservedWords= getReservedWords();

		//Now check the prefix to see if it's a reserved word
		if (!prefix.isEmpty())
		{
			for (String reservedWord : reservedWords)
			{
				//See if this is a reserved word
				if (reservedWord.equalsIgnoreCase(prefix))
				{
					//Need to escape the prefix
					prefix =
						getStartQuoteCharacter() + prefix + getEndQuoteCharacter();
					// We've found that it's a reserved word so no need to iterate any further
					break;
				}
			}
		}

		for (String reservedWord : reservedWords)
		{
			//See if this is a reserved word
			if (reservedWord.equalsIgnoreCase(bareColumnName))
			{
				//Need to escape the word
				bareColumnName =
					getStartQuoteCharacter() + bareColumnName + getEndQuoteCharacter();
				// We've found that it's a reserved word so no need to iterate any further
				break;
			}
		}
		// Both parts are trimmed, so "t1 . day" is cached as "t1.day" (or quoted) under the
		// untrimmed key.
		escapeTranslation = (prefix.isEmpty() ? bareColumnName : prefix + '.' + bareColumnName);
		escapeTranslations.put(columnName, escapeTranslation);
		return escapeTranslation;
	}

	/**
	 * @return A character string that represents a blank string, that's wider than a single character.
	 */
	public String getWideBlankString()
	{
		return "''";
	}

	/**
	 * @return A list of the words reserved by the database.
	 */
	public String[] getReservedWords()
	{
		return new String[0];
	}

	/**
	 * @return The character to start quoted words with.
	 */
	public char getStartQuoteCharacter()
	{
		return '"';
	}

	/**
	 * @return The character to end quoted words with.
	 */
	public char getEndQuoteCharacter()
	{
		return '"';
	}

	@Override
 	public String getPrimaryKeyString(String tableName, String columnConstraint)
	{
		return "";
	}

	@Override
	public String getPrimaryKeyInCreateTableString(String columnConstraint)
	{
		return "";
	}

	@Override
	public String getNullString()
	{
		return "NULL";
	}

	@Override
	public String getNotNullString()
	{
		return "NOT NULL";
	}

	@Override
	public boolean isLimitSupported()
	{
		//Override if limit is supported
		return false;
	}

	@Override
	public boolean isOffsetSupported()
	{
		//Override if offset is supported
		return false;
	}

	@Override
	public boolean isLimitBound()
	{
		//Override if the limit is passed as a bound value
		return false;
	}

	@Override
	public boolean isOffsetBound()
	{
		//Override if the offset is passed as a bound value
		return false;
	}

	@Override
	public int getLimitValue(int offset, int limit)
	{
		//Override if offset and limit are calculated differently
		if (offset > 0)
		{
			return offset + limit;
		}
		else
		{
			return limit;
		}
	}

	@Override
	public int getOffsetValue(int offset)
	{
		//Override if offset is calculated differently
		return offset + 1;
	}


	@Override
	public String getLimitSQL(String selectSQL, int offset,
		int limit, String orderBySQL)
	{
		//Return original query by default
		return selectSQL;
	}

	@Override
	public String getLimitSQLNotBound(
		String selectSQL, int offset, int limit, String orderBySQL)
	{
		//Return working query by default
		return getLimitSQL(selectSQL, offset, limit, orderBySQL);
	}

	/**
	 * Wraps the query in a paging query using ROW_NUMBER(), with the row
	 * range bound as two parameters.
	 */
	protected String getBaseLimitSQL(String selectSQL,
		int offset, int limit, String orderBySQL)
	{
		//Return original query by default
		String finalSQL = selectSQL;

		//Does the query include a limit and offset?
		if (offset > 0)
		{
			//Calculate start of ORDER BY statement in query
			int orderBy = selectSQL.toUpperCase().lastIndexOf(" ORDER BY ");
			if (orderBy != -1)
			{
				//Pull out from original order by statement
				orderBySQL = selectSQL.substring(orderBy).trim();
			}
			else
			{
				//Extract column name from query if possible
				String column = "ID";
				// With no ORDER BY, the first column ending in ".ID," is used, e.g. "SELECT t1.ID,
				// t1.name FROM ..." gives "t1.ID"; otherwise the bare ID column is used.
				int columnStart = selectSQL.toUpperCase().indexOf(".ID,");
				if (columnStart != -1)
				{
					int idStart = selectSQL.lastIndexOf(" ", columnStart);
					if (idStart != -1)
					{
						// The slice runs from after the preceding space to just past "ID", so it
						// keeps the table alias but drops the comma.
						column = selectSQL.substring(idStart + 1, columnStart + 3);
					}
				}
				//Query doesn't include an order by statement so add one using column name
				orderBySQL = "ORDER BY " + column;

				//Order by is at the end of the query
				orderBy = selectSQL.length();
			}
			//Calculate start of FROM clause in query
			int from = selectSQL.toUpperCase().indexOf(" FROM ");
			//Pull out select and from parts
			String columns = selectSQL.substring(0, from).trim();
			// The original ORDER BY is left out here because it moves into the OVER clause.
			String linking = selectSQL.substring(from, orderBy).trim();

			//Ensure that order by column is correctly derived if it is a summary
			if (columns.indexOf("MAX(") != -1 || columns.indexOf("MIN(") != -1 || columns.indexOf("SUM(") != -1)
			{
				//Split order by statement up into constituent parts
				String[] orderByStatement = StringUtils.splitString(orderBySQL, ' ');
				//Only check if there are less than 5 parts to the order by statement
				if (orderByStatement.length <= 4)
				{
					//Split select statement up by comma
					String[] fields = StringUtils.splitString(columns.substring(7), ',');
					for (int loop = 0; loop < fields.length; loop ++)
					{
						//See if statement is using derived field
						String[] readDerivedName = StringUtils.splitString(fields[loop], ' ');
						// Only fields of the form "expr AS alias" split into exactly three parts;
						// the expression itself must contain no spaces.
						if (readDerivedName.length == 3 && readDerivedName[2].equals(orderByStatement[2]))
						{
							//Replace calculated field with original field
							orderByStatement[2] = readDerivedName[0];
							//Create a new order by statement using the modified statement
							orderBySQL = StringUtils.createDelimitedString(orderByStatement, ' ');
							break;
						}
					}
				}
			}

			//Now create new string for query
			StringBuilder newSQL = 
				new StringBuilder(99);
			//Wrap the select columns in an outer query
			newSQL.append("SELECT * FROM (");
			newSQL.append(columns);
			//Add over clause for the paging (this will add a 'rownumber' column)
			newSQL.append(", ROW_NUMBER() OVER (");
			newSQL.append(orderBySQL);
			newSQL.append(") AS RowNumber ");
			//Then reconstruct the FROM, WHERE etc. clauses and add a bind for row number
			newSQL.append(linking + ") ");
			if (getLimitRequiresVirtualTable())
			{
				newSQL.append("AS vt ");
			}
			// Both bounds are bound later as parameters; with the defaults, offset 10 and limit 5
			// give 11 and 15, the sixth to tenth rows after the skip.
			newSQL.append("WHERE RowNumber BETWEEN ? AND ?");
			finalSQL = newSQL.toString();
		}
		return finalSQL;
	}

	/**
	 * @return True if a virtual table name is required with the returned table
	 * by the limit SQL.
	 */
	public boolean getLimitRequiresVirtualTable()
	{
		return false;
	}

	public String getSubstringSQL(String value, String startIndex, String length)
	{
		return "SUBSTRING(" + value + "," + startIndex + "," + length + ")";
	}

	public String getLengthSQL(String value)
	{
		return "LENGTH(" + value + ")";
	}

	public String getSubstringIndexSQL(String value, String startIndex)
	{
		return null;
	}

	public String getConcatSQL(String value1, String value2)
	{
		return null;
	}

	public String getAddDaysSQL(String dateValue, int days)
	{
		return "{fn TIMESTAMPADD(sql_tsi_day," + days + "," + dateValue + ")}";
	}

	@Override
	public String getTruncateSQL(String tableName)
	{
		return "TRUNCATE TABLE " + escapeReservedWords(tableName);
	}

	/**
	 * Returns the SQL to drop an index from a table.
	 */
	@Override
	public String getDropIndexSQL(String tableName, String indexName)
	{
		return "DROP INDEX " + escapeReservedWords(indexName);
	}

	/**
	 * Returns the SQL to create a unique index on a table using the supplied columns.
	 * @param tableName Name of the table to create an index for.
	 * @param indexName Name of index to create.
	 * @param columnNames The column names/definitions for this index.
	 * @return The SQL create index statement.
	 */
	public String getCreateIndexSQL(
		String tableName, String indexName, String... columnNames)
	{
		return getCreateIndexSQL(tableName, indexName, true, columnNames);
	}

	/**
	 * Returns the SQL to create an index on a table using the supplied columns.
	 * @param tableName Name of the table to create an index for.
	 * @param indexName Name of index to create.
	 * @param isUnique Unique index.
	 * @param columnNames The column names/definitions for this index.
	 * @return The SQL create index statement.
	 */
	public String getCreateIndexSQL(
		String tableName, String indexName, boolean isUnique,
		String... columnNames)
	{
		//Build create object sql from separate parts
		StringBuilder sql = new StringBuilder();
		//Start object type creation (INDEX by default)
		sql.append("CREATE ");
		if (isUnique)
		{
			sql.append("UNIQUE ");
		}
		//Append name of object type and name of object
		sql.append("INDEX ").append(indexName.trim());
		sql.append(" ON ").append(tableName.trim());
		//Append details of object using delimited parameters
		sql.append(" (");
		sql.append(StringUtils.join(Arrays.asList(columnNames)));
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String getIndexIncludeColumnSQL(List<String> includeColumns)
	{
		return null;
	}

	@Deprecated
	public String getAlterColumnLengthSQL(String tableName, String columnName,
		DataType columnType, Integer columnLength)
			throws UnsupportedTypeException
	{
		if (isColumnLengthAlterable(columnType))
		{
			// Build alter table statement and return
			StringBuilder sql = new StringBuilder();
			// Append alter table statement with column details
			sql.append("ALTER TABLE ");
			sql.append(escapeReservedWords(tableName));
			sql.append(" ALTER COLUMN ");
			sql.append(escapeReservedWords(columnName));
			sql.append(" ");
			sql.append(getTypeString(columnType));
			if (columnLength != null)
			{
				sql.append("(");
				sql.append(columnLength);
				sql.append(")");
			}
			return sql.toString();
		}
		else
		{
			throw new UnsupportedTypeException("Type "+columnType+" does not support changing column length in "+this.getClass().getName());
		}
	}

	public String getAlterColumnLengthSQL(String tableName, String columnName,
		DataType columnType, int columnLength, boolean nullable, String defaultColumnValue)
			throws UnsupportedTypeException
	{
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ")
		   .append(escapeReservedWords(tableName))
		   .append(" ALTER COLUMN ")
		   .append(escapeReservedWords(columnName))
		   .append(" SET DATA TYPE ")
		   .append(getTypeString(columnType));
		if (isColumnLengthAlterable(columnType))
		{
			sql.append("(").append(columnLength).append(")");
		}
		else
		{
			throw new UnsupportedTypeException("Type "+columnType+" does not support changing column length in "+this.getClass().getName());
		}
		return sql.toString();
	}

	/**
	 * Returns the SQL to change whether a column allows nulls, which not all
	 * databases support.
	 */
	public String getAlterColumnNullableSQL(String tableName, String columnName,
		DataType columnType, boolean allowNull)	throws UnsupportedTypeException
	{
		StringBuilder buf = new StringBuilder();
		buf.append("ALTER TABLE " + tableName +
			" ALTER COLUMN " + columnName +
			" SET DATA TYPE " + getTypeString(columnType));
		buf.append(" ");
		// NULL / NOT NULL
		buf.append(allowNull ? getNullString() : getNotNullString());
		return buf.toString();
	}

	/**
	 * @param dataType The column type to check.
	 * @return Has a length property that can be altered?
	 */
	protected boolean isColumnLengthAlterable(DataType dataType)
	{
		switch(dataType)
		{
		case STRING:
		case QNAME:
		case ENUM:
		case VERSION:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean bindVariable(PreparedStatement pStatement,
		int location,Object obj, DataType dataType) throws SQLException, DatabaseException
	{
		//Are we passed a null value?
		if (obj == null)
		{
			// Null strings are stored as "-", the same marker used for empty strings, so reading
			// back gives "" instead of null.
			if (dataType == DataType.STRING)
			{
				pStatement.setString(location, "-");
			}
			else if(dataType == DataType.BLOB)
			{
				BlobWriter blobWriter = BlobWriter.getInstance();
				// A null BLOB is written as zero bytes, not as SQL NULL.
				blobWriter.writeBlob(pStatement, location, new byte[0]);
			}
			else
			{
				// For types with no JDBC mapping this passes -1 to setNull.
				pStatement.setNull(location, getJDBCType(dataType));
			}
			return true;
		}
		//Check for _Type against value, so that if we write String But value is Integer we are covered off.
		switch (dataType)
		{
			case STRING:
			{
				if (obj instanceof String)
				{
					String str = (String)obj;
					//If an empty string, set to a '-', as per the database API
					if (!StringUtils.isEmpty(str))
					{
						pStatement.setString(location, (String)obj);
					}
					else
					{
						pStatement.setString(location,"-");
					}
					return true;
				}
				//Handle enum type
				else if (obj instanceof Enum)
				{
					pStatement.setString(location, ((Enum)obj).toString());
					return true;
				}
				//Handle ILocaleString type
				else if (obj instanceof ILocaleStrings)
				{
					//Get string value from locale string
					String valueToSet = ((ILocaleStrings)obj).getString(LocaleUtils.getDefaultLocale());
					//If a null string then blank strings are set to '-'
					pStatement.setString(location, StringUtils.isEmpty(valueToSet) ? "-" : valueToSet);
					return true;
				}
				// Any other object is stored through String.valueOf, so the column holds its
				// toString text.
				pStatement.setString(location, String.valueOf(obj));
				return true;
			}
			case QNAME:
			{
				if (obj instanceof QName)
				{
					pStatement.setString(location, ((QName)obj).toString());
					return true;
				}
				//If passed a string, that's okay as well...
				else if (obj instanceof String)
				{
					pStatement.setString(location, (String)obj);
					return true;
				}
				// A break leaves the switch and returns false, which tells the caller that the
				// value type did not fit the column type.
				break;
			}
			case BYTE:
			{
				if (obj instanceof String)
				{
					//Effectively try to cast string value to byte
					pStatement.setByte(location, Byte.parseByte((String)obj));
					return true;
				}
				else if (obj instanceof Byte)
				{
					pStatement.setByte(location,((Byte)obj).byteValue());
					return true;
				}
				break;
			}
			case LONG:
			{
				if (obj instanceof String)
				{
					//Effectively try to cast string value to long
					pStatement.setLong(location, Long.parseLong((String)obj));
					return true;
				}
				else if (obj instanceof Long)
				{
					pStatement.setLong(location,((Long)obj).longValue());
					return true;
				}
				else if (obj instanceof Integer)
				{
					pStatement.setLong(location,((Integer)obj).intValue());
					return true;
				}
				else if (obj instanceof Date)
				{
					// A Date bound to a LONG column is stored as epoch milliseconds.
					pStatement.setLong(location,((Date)obj).getTime());
					return true;
				}
				break;
			}
			case FLOAT:
			{
				if (obj instanceof String)
				{
					pStatement.setFloat(location, Float.parseFloat((String)obj));
					return true;
				}
				else if (obj instanceof Float)
				{
					pStatement.setFloat(location,((Float)obj).floatValue());
					return true;
				}
				else if (obj instanceof Long)
				{
					// Long to float widening may lose precision above 2^24.
					pStatement.setFloat(location,((Long)obj).longValue());
					return true;
				}
				else if (obj instanceof Integer)
				{
					pStatement.setFloat(location,((Integer)obj).intValue());
					return true;
				}
				break;
			}
			case BOOLEAN:
			{
				if (obj instanceof Boolean)
				{
					pStatement.setBoolean(location,((Boolean)obj).booleanValue());
					return true;
				}
				break;
			}
			case DATE:
			{
				if (obj instanceof Date)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((Date)obj).getTime()),
						DateUtils.getDefaultTimeZoneCalendar());
					return true;
				}
				else if (obj instanceof LocalTime)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((LocalTime)obj).getCalendar().getTimeInMillis()),
						DateUtils.getDefaultTimeZoneCalendar());
					return true;
				}
				else if (obj instanceof LocalDate)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((LocalDate)obj).getCalendar().getTimeInMillis()),
						DateUtils.getDefaultTimeZoneCalendar());
					return true;
				}
				break;
			}
			case LOCAL_TIME:
			{
				if (obj instanceof LocalTime)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((LocalTime)obj).getCalendar().getTimeInMillis()),
						DateUtils.getDefaultTimeZoneCalendar());
					return true;
				}
				break;
			}
			case LOCAL_DATE:
			{
				if (obj instanceof LocalDate)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((LocalDate)obj).getCalendar().getTimeInMillis()),
						DateUtils.getDefaultTimeZoneCalendar());
					return true;
				}
				break;
			}
			case UTC_DATE:
			{
				if (obj instanceof Date)
				{
					pStatement.setTimestamp(location,
						new Timestamp(((Date)obj).getTime()),
						DateUtils.getUTCTimeZoneCalendar());

					return true;
				}
				break;
			}
			case DOUBLE:
			{
				if (obj instanceof String)
				{
					pStatement.setDouble(location, Double.parseDouble((String)obj));
					return true;
				}
				else if (obj instanceof Double)
				{
					pStatement.setDouble(location, ((Double)obj).doubleValue());
					return true;
				}
				else if (obj instanceof Float)
				{
					pStatement.setDouble(location, ((Float)obj).doubleValue());
					return true;
				}
				else if (obj instanceof Long)
				{
					pStatement.setDouble(location, ((Long)obj).longValue());
					return true;
				}
				else if (obj instanceof Integer)
				{
					pStatement.setDouble(location, ((Integer)obj).intValue());
					return true;
				}
				break;
			}
			case BLOB:
			{
				BlobWriter blobWriter = BlobWriter.getInstance();
				if(obj instanceof byte[])
				{
					byte[] data = (byte[]) obj;
					blobWriter.writeBlob(pStatement, location, data);
				}
				else 
				{
					throw new DatabaseException("InvalidData", " Variable type:"
						+ obj.getClass().getName() + " is not compatible with a BLOB");
				}
				// A byte array is the only accepted BLOB value; anything else throws and is never
				// skipped.
				return true;
			}
			case CLOB:
			{
				if( obj instanceof String)
				{	
					ClobWriter clobWriter = getClobWriter();
					clobWriter.writeClob(pStatement, location, (String)obj);
					return true;
				}
				else 
				{
					throw new DatabaseException("InvalidData", " Variable type:"
						+ obj.getClass().getName() + " is not compatible with a CLOB");
				}
			}
			case ENUM:
			{
				//We have been passed an enum type
				if (obj instanceof Enum)
				{
					// name() is used and not toString(), so the stored text always matches what
					// JavaUtils.getEnum resolves on read.
					pStatement.setString(location, ((Enum)obj).name());
					return true;
				}
				//Or a string
				else if (obj instanceof String)
				{
					pStatement.setString(location, (String)obj);
					return true;
				}
				break;
			}
			case VERSION:
			{
				if (obj instanceof IVersion)
				{
					pStatement.setString(location, ((IVersion)obj).toString());
					return true;
				}
				//If passed a string, that's okay as well...
				else if (obj instanceof String)
				{
					pStatement.setString(location, (String)obj);
					return true;
				}
				break;
			}
			// INTEGER falls through to here, as does any type without its own case.
			default:
				/* 	The default behaviour is to bind the value as an object;
					entity keys are bound as their string form */
				if (obj instanceof IEntityKey)
				{
					// Entity keys are bound as their string form, with the JDBC type taken from
					// the column data type.
					pStatement.setObject(location, obj.toString(), getJDBCType(dataType));
				}
				else
				{
					pStatement.setObject(location, obj, getJDBCType(dataType));
				}
				return true;
		}
		return false;
	}

	protected ClobWriter getClobWriter()
	{
		return ClobWriter.getInstance();
	}

	@Override
	final public Object retrieveVariable(ResultSet resultSet,
		IPropertyMapping propertyField)
		throws SQLException, DatabaseException
	{
		return doRetrieveVariable(resultSet, propertyField, propertyField.getColumnType(), propertyField.getColumnName());
	}

	@Override
	final public Object retrieveVariable(ResultSet resultSet,
		IPropertyMapping propertyField, DataType _Type)
		throws SQLException, DatabaseException
	{
		return doRetrieveVariable(resultSet, propertyField, _Type, propertyField.getColumnName());
	}

	@Override
	final public Object retrieveVariable(ResultSet resultSet,
		IPropertyMapping propertyField, DataType _Type, String tableNameAlias)
		throws SQLException, DatabaseException
	{
		return doRetrieveVariable(resultSet,
			propertyField,
			_Type,
			SelectQueryBuilder.getJoinedColumnAlias(tableNameAlias, propertyField.getColumnName()));
	}

	final public Object retrieveVariable(ResultSet resultSet, DataType _Type,
		String columnName)
		throws SQLException, DatabaseException
	{
		return doRetrieveVariable(resultSet, null, _Type, columnName);
	}

	/**
	 * Retrieves the column data from the resultset. This method can handle
	 * aliased column names.
	 * @param resultSet The result set to fetch from.
	 * @param mapping The property mapping, used to resolve enum classes.
	 * @param type The type to retrieve for, this is normally the type on a column,
	 * but can be overridden if needed.
	 * @param columnName This should include aliased column names.
	 * @return The data element.
	 * @throws SQLException If a SQL error occurs.
	 * @throws DatabaseException If the column name is too long, the enum
	 * mapping is invalid or the data cannot be read.
	 */
	protected Object doRetrieveVariable (ResultSet resultSet,
		IPropertyMapping mapping, DataType type, String columnName)
		throws SQLException, DatabaseException
	{
		// If aliased, column names can be extremely long
		// Need a warning to detect problems of this sort
		if(columnName.length() > 30)
		{
			throw new DatabaseException("ConfigurationError",
				"Column name is longer than max of 30: "+columnName);
		}

		try
		{
			//Get the value from the result set according to the type
			if (type == DataType.STRING)
			{
				String returnString = (String)resultSet.getObject(columnName);
				// No string associated with column
				if (returnString == null)
				{
					return null;
				}
				// "-" is the stored marker for an empty or null string written by bindVariable, so
				// it reads back as "".
				if (returnString.equals("-"))
				{
					return "";
				}
				else
				{
					// Values are trimmed, which removes padding from fixed-width columns and also
					// any spaces the caller stored.
					return returnString.trim();
				}
			}
			else if (type == DataType.QNAME)
			{
				QName qname = null;
				String data = (String)resultSet.getObject(columnName);
				if (data != null)
				{
					qname = QName.valueOf(data);
				}
				return qname;
			}
			else if (type == DataType.BYTE)
			{
				byte ret = resultSet.getByte(columnName);
				// wasNull must be checked right after the getter; a primitive 0 alone cannot be
				// told apart from SQL NULL.
				return (resultSet.wasNull() ? null : ret);
			}
			else if (type == DataType.INTEGER)
			{
				int ret = resultSet.getInt(columnName);
				return (resultSet.wasNull() ? null : ret);
			}
			else if (type == DataType.LONG)
			{
				long ret = resultSet.getLong(columnName);
				return (resultSet.wasNull() ? null : ret);
			}
			else if (type == DataType.FLOAT)
			{
				float ret = resultSet.getFloat(columnName);
				return (resultSet.wasNull() ? null : ret);
			}
			else if (type == DataType.BOOLEAN)
			{
				boolean ret = resultSet.getBoolean(columnName);
				// BOOLEAN does not check wasNull, so SQL NULL reads as false.
				return ret;
			}
			else if (type == DataType.DATE)
			{
				Timestamp ts = resultSet.getTimestamp(columnName, DateUtils.getDefaultTimeZoneCalendar());
				return (ts != null ? new Date(ts.getTime()) : null);
			}
			else if (type == DataType.LOCAL_TIME)
			{
				Timestamp lt = resultSet.getTimestamp(columnName, DateUtils.getDefaultTimeZoneCalendar());
				if (lt != null)
				{
					// The value is copied into a Calendar in the JVM default zone before it
					// becomes a LocalTime or LocalDate.
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(lt.getTime()));
					return LocalTime.getInstance(cal);
				}
				return null;
			}
			else if (type == DataType.LOCAL_DATE)
			{
				Timestamp ld = resultSet.getTimestamp(columnName, DateUtils.getDefaultTimeZoneCalendar());
				if (ld != null)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(ld.getTime()));
					return LocalDate.getInstance(cal);
				}
				return null;
			}
			else if (type == DataType.UTC_DATE)
			{
				Timestamp ts = resultSet.getTimestamp(columnName, DateUtils.getUTCTimeZoneCalendar());
				return (ts != null ? new Date(ts.getTime()) : null);
			}
			else if (type == DataType.DOUBLE)
			{
				double ret = resultSet.getDouble(columnName);
				return (resultSet.wasNull() ? null : ret);
			}
			else if (type == DataType.BLOB)
			{
				BlobReader blobReader = BlobReader.getInstance();
				return blobReader.readBlob(resultSet, columnName);
			}
			else if (type == DataType.CLOB)
			{
				ClobReader clobReader = ClobReader.getInstance();
				return clobReader.readClob(resultSet, columnName);
			}
			else if (type == DataType.ENUM)
			{
				/* Fetch string value from database */
				String stringValue = (String) resultSet.getObject(columnName);
				/* If string value is null return the enum as null */
				if (stringValue == null || stringValue.equals("-"))
				{
					return null;
				}
				else
				{
					/* Ensure that we can handle the creation of enum instances
						by making sure the mapping accounts for this */
					if(mapping.getEnumClassname() == null)
					{
						throw new DatabaseException("InvalidEntityMapping",
							"Cannot retrieve variable for enum, as the enum"+
							" classname has not been set for"+
							" column: "+columnName);
					}
					else
					{
						try
						{
							/* Return enum value instantiated from string */
							return JavaUtils.getEnum(
								mapping.getEnumClassname(), stringValue);
						}
						catch (ClassNotFoundException cnfe)
						{
							throw new DatabaseException("ConfigurationError",
								"Could not create enum with" +
								" classname: "+mapping.getEnumClassname() + 
								" for column: "+columnName, cnfe);
						}
					}
				}
			}
			else if (type == DataType.VERSION)
			{
				IVersion version = null;
				String returnString = (String)resultSet.getObject(columnName);
				// No string associated with column
				if (returnString == null || returnString.equals("-"))
				{
					version = null;
				}
				else
				{
					version = Version.getInstance();
					version.setVersionString(returnString);
				}
				return version;
			}
			else
			{
				return resultSet.getObject(columnName);
			}
		}
		catch (IOException ioe)
		{
			throw new DatabaseException("ConfigurationError", "Failed to read data for column " + columnName, ioe);
		}
	}

	@Override
	public String getDefaultString(DataType columnType, String defaultVal)
	{
		if (defaultVal == null)
		{
			//There is no default value, so we can return the default string for the database type
			return getDefaultStringForType(columnType);
		}
		else
		{
			//There is a default value, so return 'DEFAULT ' + defaultVal
			return "DEFAULT "+defaultVal;
		}
	}

	/**
	 * Date types default to the current timestamp, and types not listed here get "".
	 */
	protected String getDefaultStringForType(DataType columnType)
	{
		switch (columnType)
		{
			// String columns default to "-", the marker that getIsNullCheck and the readers treat
			// as empty.
			case STRING: return "DEFAULT '-'";
			case BYTE:
			case INTEGER:
			case LONG:
			case FLOAT:
			case BOOLEAN:
			// BOOLEAN defaults to 0, matching the "1"/"0" text used by getValueString.
			case DOUBLE: return "DEFAULT 0";
			case DATE:
			case LOCAL_TIME:
			case LOCAL_DATE:
			case UTC_DATE: return "DEFAULT CURRENT_TIMESTAMP";
			default: return "";
		}
	}

	@Override
	public String getIdentityInsertString(String insertString)
	{
		//Not supported by default
		return null;
	}

	@Override
	public boolean getSupportsIdentityColumn()
	{
		return false;
	}

	@Override
	public boolean getSupportsSequences()
	{
		return false;
	}

	@Override
	public boolean getSupportsIndexIncludedColumns()
	{
		return false;
	}

	@Override
	public String getIdentityColumnString() throws UnsupportedTypeException
	{
		//Not supported by default
		return null;
	}

	@Override
	public String getSequenceString(String sequenceName, long startValue)
	{
		//Not supported by default
		return null;
	}

	@Override
	public String getCheckTableQuery(String table)
	{
		return "SELECT * FROM " + escapeReservedWords(table) + " WHERE 1 = 2";
	}

	public String getRenameTableQuery(String origTableName, String newTableName)
	{
		StringBuilder buf = new StringBuilder("RENAME TABLE ");
		buf.append(escapeReservedWords(origTableName));
		buf.append(" TO ");
		buf.append(escapeReservedWords(newTableName));
		return buf.toString();
	}

	@Override
	public String getAddColumnQuery(String tableName, List<IColumn> columns)
		throws UnsupportedTypeException
	{
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf
			.append(escapeReservedWords(tableName));
		Iterator<IColumn> i = columns.iterator();
		while ( i.hasNext() )
		{
			IColumn column = i.next();
			buf
				.append(" ADD ")
				.append(escapeReservedWords(column.getName()))
				.append(' ')
				.append(getTypeString(column.getDataType()));
			
			if(column.getDataLength() > 0)
			{
				buf.append('(')
					.append(column.getDataLength())
					.append(')');
			}
			if (!column.isNullable())
			{
				buf.append(" NOT NULL");
				// NOT NULL columns always get a default, so adding them to a table that has rows
				// does not fail.
				if(StringUtils.isEmpty(column.getDefaultColumnValue()))
				{
					buf.append(" "+getDefaultStringForType(column.getDataType()));
				}
				else
				{
					// The column type is passed as null, but a non-null default is given, so only
					// the "DEFAULT " plus quoted text branch runs.
					buf.append(" "+getDefaultString(null,
						quoteText(column.getDefaultColumnValue())));
				}
			}
			if ( i.hasNext() )
			{
				buf
					.append(',');
			}
		}
		return buf.toString();
	}

	@Override @Deprecated
	public String getDropColumnQuery(String tableName, String... columnToDrop) 
		throws DatabaseException
	{
		if(columnToDrop == null || columnToDrop.length == 0)
		{
			throw new DatabaseException("InvalidData",
				"There should be at least one column name to drop from table "
				+tableName);
		}
		StringBuilder buf = new StringBuilder("ALTER TABLE ");
		buf
			.append(escapeReservedWords(tableName));
		for(int i = 0; i < columnToDrop.length; i++)
		{
			String column = columnToDrop[i];
			buf
				.append(" DROP COLUMN ")
				.append(escapeReservedWords(column));
			if ( i+1 < columnToDrop.length )
			{
				buf
					.append(',');
			}
		}
		return buf.toString();
	}

	public List<String> getDropColumnQueries(String tableName,
		String... columnToDrop) throws DatabaseException
	{
		List<String> list = new ArrayList<>();
		for (String column : columnToDrop)
		{
			// Each column becomes its own statement, for databases that reject several DROP COLUMN
			// clauses in one ALTER.
			list.add(getDropColumnQuery(tableName, column));
		}
		return list;
	}

	public String getUpdateFromQuery(String t1, Map<String, String> columnsToUpdate,
		String t2, Map<String, String> updateInfo)
	{
		//Keep to a single buffer for memory and speed reasons
		StringBuilder buf = new StringBuilder("UPDATE t1 SET ");
		//First iterate over the columns to update
		Iterator<Map.Entry<String, String>> i = columnsToUpdate.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry<String, String> entry  = i.next();
			String t1Column = escapeReservedWords(entry.getKey());
			String t2Column = escapeReservedWords(entry.getValue());
			//Build up string in format t1.column = t2.column
			buf.append("t1.").append(t1Column).append(" = ")
				.append("t2.").append(t2Column);
			if (i.hasNext())
			{
				buf.append(", ");
			}
		}
		//Next iterate over the join statement
		buf.append(" FROM ").append(escapeReservedWords(t1)).append(" t1 INNER JOIN ")
			.append(escapeReservedWords(t2)).append(" t2 ON ");
		i = updateInfo.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry<String, String> entry  = i.next();
			String t1Column = escapeReservedWords(entry.getKey());
			String t2Column = escapeReservedWords(entry.getValue());
			//Build up string in format t1.column = t2.column
			buf.append("t1.").append(t1Column).append(" = ")
				.append("t2.").append(t2Column);
			if (i.hasNext())
			{
				buf.append(" AND ");
			}
		}
		return buf.toString();
	}

	@Override
	public String getComparisonOperatorString(ComparisonOperators comparisonOperator)
	{
		if(comparisonOperator==null)
		{
			//i.e. null value
			return "=";
		}
		else
		{
			switch(comparisonOperator)
			{
				case NOT_EQUALS:
					return "<>";
				case GREATER_THAN:
					return ">";
				case LESS_THAN:
					return "<";
				case GREATER_THAN_OR_EQUALS:
					return ">=";
				case LESS_THAN_OR_EQUALS:
					return "<=";
				case CONTAINS:
					return "LIKE";
				case STARTS_WITH:
					return "LIKE";
				case ENDS_WITH:
					return "LIKE";
				case IN:
					return "IN";
				case NOT_IN:
					return "NOT IN";
				default:
					return "=";
			}
		}
	}

	@Override
	public void initialiseConnection(Connection connection)
		throws DatabaseException
	{
		//Do nothing by default
		//Can be overridden to set connection parameters.
	}

	@Override
	public String getIdentityQuery(String tableName)
	{
		return null; //Only specific databases support this
	}

	public boolean getUseUnicodePrefix()
	{
		return true;
	}

	public String quoteText (String text)
	{
		// The text is not escaped, so an embedded single quote ends the literal early.
		return (getUseUnicodePrefix() ? "N'" : "'") + text + "'";
	}

	@Override
	public String getIdentityColumnName()
	{
		//Return 'id' by default.
		return "id";
	}

	/**
	 * Specifies the syntax required when using an escape character in SQL queries.
	 * @return The SQL needed to escape a like character with.
	 */
	@Override
	public String getEscapedCharacterSyntax()
	{
		return " ESCAPE '\\'";
	}

	/**
	 * Escape SQL LIKE reserved characters. The
	 * {@link #getEscapedCharacterSyntax} adds the syntax to make use of this.
	 * @param stringToEscape the query field string to escape.
	 * @return the escaped query field string or the original string.
	 */
	public String escapeLikeCharacters(String stringToEscape)
	{
		/*
		 * Only '_' is escaped, '%' is left unchanged.
		 */
		stringToEscape = stringToEscape.replace("_","\\_");
		return stringToEscape;
	}

	@Override
	public String getJoinSyntax(JoinType joinType)
	{
		switch (joinType)
		{
			case INNER_JOIN: 
				return " INNER JOIN ";
			case LEFT_OUTER_JOIN: 
				return " LEFT OUTER JOIN ";
			case RIGHT_OUTER_JOIN: 
				return " RIGHT OUTER JOIN ";
			case FULL_OUTER_JOIN: 
				return " FULL OUTER JOIN ";
			default:
				return "";
		}
	}

	/**
	 * Returns a null check for the column. Strings stored as '-' are treated
	 * as null as well.
	 */
	@Override
	public String getIsNullCheck(String columnName, DataType dataType)
	{
		String isNullFilter;
		switch(dataType)
		{
			case STRING:
				// The "-" marker must be matched as well as SQL NULL, because empty and null
				// strings are stored as "-".
				isNullFilter = columnName + " = '" + "-" + "'"
					+ " OR " + columnName + " IS NULL";
				break;
			default:
				isNullFilter = columnName + " IS NULL";
		}
		return isNullFilter;
	}

	public IFunctionTranslator getFunctionTranslator()
	{
		return this;
	}

	@Override
	public String getValueString(Object data, DataType dataType)
	{
		if(data == null)
		{
			return " NULL ";
		}
		switch(dataType)
		{
			case BOOLEAN:
				if(data instanceof Boolean)
				{
					// Booleans are written as 1 and 0; any other value is quoted with toString and
					// is not escaped.
					return (boolean)data ? "1" : "0";
				}
				//If not boolean ignore...
		}
		return "'" + data.toString() + "'";
	}

	@Override
	public String getPreFromClauseQueryHints(List<IQueryHint> queryHints)
	{
		return "";
	}

	@Override
	public String getCreateTableSuffix()
	{
		return "";
	}

	public String getDualTableSuffix()
	{
		// Empty by default
		return "";
	}

	public String getDayOfWeekSQL(String dateColumn)
	{
		throw new UnsupportedOperationException(
			"SQL to retrieve day-of-week from a date column is not defined for the database type");
	}

	public String getShutdownSQL()
	{
		throw new UnsupportedOperationException(
			"SQL to shut down not defined for the database type");
	}

	public String getDatabaseSize()
	{
		throw new UnsupportedOperationException();
	}

	public String getFragmentationRatio()
	{
		throw new UnsupportedOperationException();
	}

	public String getTableSize()
	{
		throw new UnsupportedOperationException();
	}

	public String getLargestTables()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getSupportsColumnDeltas()
	{
		return true;
	}

	@Override
	public boolean isEquivalentType(String dbDataType1, String dbDataType2)
	{
		return StringUtils.compareStrings(dbDataType1, dbDataType2);
	}

	@Override
	public int decodeColumnSize(String dbDataType, int size)
	{
		return size;
	}

	public boolean getSupportsColumnLength(DataType dataType)
	{
		switch (dataType)
		{
			case BOOLEAN:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Returns the lock hint for the specified lock type and granularity, to be
	 * applied in the table join clause. Empty by default.
	 * @param lockType (see {@link LockType})
	 * @param granularity (see {@link LockGranularity})
	 * @return the lock hint string to use to join tables.
	 */
	@Override
	public String getTableLockHint(LockType lockType, LockGranularity granularity)
	{
		return "";
	}

	@Override
	public String getQueryLockHint(LockType lockType, LockGranularity granularity,
		boolean hasJoin, boolean hasGroupby, boolean hasHaving, boolean hasOrderby)
	{
		//No query lock hint by default.
		return "";
	}

	@Override
	public final String getForUpdateString()
	{
		// Request an update lock
		return getQueryLockHint(LockType.UPDATE_LOCK, LockGranularity.DEFAULT, false,
			false, false, false);
	}

	public final String getForUpdateString(boolean hasJoin, boolean hasGroupby,
		boolean hasHaving, boolean hasOrderby)
	{
		return getQueryLockHint(LockType.UPDATE_LOCK, LockGranularity.DEFAULT, hasJoin,
			hasGroupby, hasHaving, hasOrderby);
	}

	public final String getSelectLockHintString()
	{
		return getTableLockHint(LockType.UPDATE_LOCK, LockGranularity.ROW_LOCK);
	}

	public String getSelectNoLockHintString()
	{
		return getTableLockHint(LockType.NO_LOCK, LockGranularity.DEFAULT);
	}

	public String getUpdateLockHintString()
	{
		return getTableLockHint(LockType.READ_LOCK, LockGranularity.ROW_LOCK);
	}

	public String addUpdateRowlockHint(String sql)
	{
		return sql;
	}

	public String addSelectUpdateRowlockHint(String sql)
	{
		return sql;
	}

	public String addSelectRowlockHint(String sql)
	{
		return sql;
	}

	/**
	 * Checks the FROM clause of the SQL for table lock hints. None are found
	 * by default.
	 */
	@Override
	public boolean checkFromClauseForTableLockHints(String sql)
	{
		return false;
	}
}
