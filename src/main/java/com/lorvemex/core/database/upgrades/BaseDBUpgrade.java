/*
 * Default base for IDBUpgrade. It stores the pre-upgrade and post-upgrade entity mappings and
 * reports their versions, and null while they are unset. Its upgrade hooks do nothing; the session
 * and transaction forms call the two-argument forms and hand back the transaction they were given.
 * extractToColumn moves data out of a table's XML column into ordinary columns. It selects each
 * row's key columns and XML text, evaluates one XPath per target property, converts each result to
 * that column's data type, and updates the row by its primary key, requiring exactly one row
 * changed each time.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLNamespaces;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This is a base class for all database upgrades
 * 
 */
public abstract class BaseDBUpgrade implements IDBUpgrade {
	
	private static Logger logger = Logger.getLogger(BaseDBUpgrade.class.getName());
	
	private IEntityMapping preUpgradeEntityMapping = null;
	private IEntityMapping postUpgradeEntityMapping = null;

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.upgrades.IDBUpgrade#getPreUpgradeVersion()
	 */
	@Override
	public IVersion getPreUpgradeVersion() {
		// The version is read from the mapping, so it is null until a mapping is set.
		return (preUpgradeEntityMapping != null) ? preUpgradeEntityMapping
				.getVersion() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.upgrades.IDBUpgrade#getPostUpgradeVersion
	 * ()
	 */
	@Override
	public IVersion getPostUpgradeVersion() {
		return (postUpgradeEntityMapping != null) ? postUpgradeEntityMapping
				.getVersion() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.database.upgrades.IDBUpgrade#getPreUpgradeEntityMapping
	 * ()
	 */
	@Override
	public IEntityMapping getPreUpgradeEntityMapping() {
		return preUpgradeEntityMapping;
	}

	protected void setPreUpgradeEntityMapping(
			final IEntityMapping entityMapping) {
		preUpgradeEntityMapping = entityMapping;
	}

	protected void setPreUpgradeEntityMapping(URL url)
			throws DatabaseException {
		// The URL is opened directly, unlike the classpath lookup in BaseCustomDBUpgrade. A
		// ClassCastException from XML that is not an IEntityMapping is also wrapped as
		// ConfigurationError.
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

		try {
			IEntityMapping mapping = (IEntityMapping) deserializer
					.createFromXML(url.openStream());

			setPreUpgradeEntityMapping(mapping);

		} catch (Exception ex) {
			throw new DatabaseException("ConfigurationError",
					"Failed to load entity mapping for performing upgrade", ex);
		}
	}

	@Override
	public IEntityMapping getPostUpgradeEntityMapping() {
		return postUpgradeEntityMapping;
	}

	protected void setPostUpgradeEntityMapping(
			final IEntityMapping entityMapping) {
		postUpgradeEntityMapping = entityMapping;
	}

	protected void setPostUpgradeEntityMapping(URL postUpgradeUrl)
			throws DatabaseException {
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();

		try {
			IEntityMapping mapping = (IEntityMapping) deserializer
					.createFromXML(postUpgradeUrl.openStream());
			setPostUpgradeEntityMapping(mapping);

		} catch (Exception ex) {
			throw new DatabaseException("ConfigurationError",
					"Failed to load entity mapping for performing upgrade", ex);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.upgrades.IDBUpgrade#getPostUpgradeColumnTranslations()
	 */
	@Override
	public Map<String, String> getPostUpgradeColumnTranslations() {
		// Null here means the upgrade declares no column translations.
		return null;		
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.database.upgrades.IDBUpgrade#executePreUpgrade(com
	 * .lorvemex.core.database.IDBConnection,
	 * com.lorvemex.core.persistence.mapping.IEntityMapping)
	 */
	@Override
	public void executePreUpgrade(IDBConnection connection,
			IEntityMapping entityMapping) throws DatabaseException {
	}
	
	public IDataAccessTransaction executePreUpgrade(IDBConnection connection,
			IEntityMapping entityMapping, IDataAccessSession session,
			IDataAccessTransaction transaction) throws DatabaseException {
		// Session and transaction are ignored, so a subclass can override either form; the caller
		// keeps the same transaction.
		executePreUpgrade(connection, entityMapping);
		return transaction;
	}

	public void executePostUpgrade(IDBConnection connection,
			IEntityMapping entityMapping) throws DatabaseException {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.database.upgrades.IDBUpgrade#executePostUpgrade(com
	 * .lorvemex.core.database.IDBConnection,
	 * com.lorvemex.core.persistence.mapping.IEntityMapping,
	 * com.lorvemex.core.database.IDataAccessSession,
	 * com.lorvemex.core.database.IDataAccessTransaction)
	 */
	@Override
	public IDataAccessTransaction executePostUpgrade(IDBConnection connection,
			IEntityMapping entityMapping, IDataAccessSession session,
			IDataAccessTransaction transaction) throws DatabaseException {
		// Delegates like the pre-upgrade variant and returns the transaction it was given.
		executePostUpgrade(connection, entityMapping);
		return transaction;
	}

	
	/**
	 * Return the IPropertyMapping based on a entityMapping which is mapping to a xml column
	 *  
	 * @param mappings
	 *            the mappings to be examined
	 * @return the mapping which is mapping with an XML column, 
	 * or null if the XML mapping cannot be found.
	 */
	protected IPropertyMapping findXMLMapping(final IEntityMapping mappings) {
		// Returns the first property flagged as XML, in the order getPropertyMappings yields them.
		for (IPropertyMapping mapping : mappings.getPropertyMappings()) {
			if (mapping.getIsObjectXML()) {
				return mapping;
			}
		}
		return null;
	}
	
	protected String getXML(final IQueryTranslator translator, final ResultSet rs, final IPropertyMapping xmlProperty) throws DatabaseException {
		Object value = null;
		try {
			// Reads the XML column of the result set's current row, using the column type held in
			// the mapping.
			value = translator
					.retrieveVariable(rs, 
							xmlProperty,
							xmlProperty.getColumnType());
		} catch (SQLException ex) {
			throw new DatabaseException("SQLException", "Exception occurred selected the XML column", ex);
		}
		
		// A byte array is decoded as UTF-8. An empty array is rejected as InvalidXml, not treated
		// as an empty document.
		if (value instanceof byte[]) {
			byte[] bytes = (byte[])value;
			if (bytes.length > 0) {
				try {
					value = new String(bytes, 0, bytes.length,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new DatabaseException("InvalidData", "Invalid data from column:" + xmlProperty.getColumnName(), e);
				}
			} else {
				throw new DatabaseException("InvalidXml", "XML Byte array is empty from column: " + xmlProperty.getColumnName());
			}
		}
		// A null value fails this instanceof test, so a SQL NULL ends in the InvalidData
		// exception.
		if (value instanceof String)
			return (String)value;
		
		throw new DatabaseException("InvalidData", "Invalid data from column:" + xmlProperty.getColumnName() + " - " + value);
	}
	
	/**
	 * Extracts values from the XML column of every row into the given
	 * property columns, using the matching XPath expressions.
	 * 
	 * @param connection
	 * @param mapping
	 * @param propertyNames
	 * @param xpaths
	 */
	protected void extractToColumn(final IDBConnection connection,
			final IEntityMapping mapping, 
			final String[] propertyNames, 
			final String[] xpaths) throws DatabaseException {
		
		// If the table has no XML property, this is null, and the later getColumnName call throws;
		// that exception is wrapped as FailedToUpdate.
		IPropertyMapping xmlMapping = findXMLMapping(mapping);
		// These arrays run parallel to propertyNames: index i holds the mapping, column name and
		// compiled XPath for property i, taken from xpaths[i].
		IPropertyMapping[] mappings = new IPropertyMapping[propertyNames.length];
		String[] columnNames = new String[propertyNames.length];
		XPathExpression[] exprs = new XPathExpression[propertyNames.length];
		List<IPropertyMapping> keyMappings = new ArrayList<IPropertyMapping>();
		
		Statement selectStmt = null;
		PreparedStatement updateStmt = null;
		
		ResultSet rs = null;
		
		try {
			IQueryTranslator translator = connection.getQueryTranslator();
			
			String updateSQL = "UPDATE " + translator.escapeReservedWords(mapping.getTableName()) + " SET ";
			String selectSQL = "SELECT ";

			
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpathObj = factory.newXPath();

			// Namespace prefixes in the XPath expressions are resolved through XMLNamespaces.
			xpathObj.setNamespaceContext(XMLNamespaces.getAsNamespaceContext());

			for (int i = 0; i < propertyNames.length; i++) {
				mappings[i] = mapping.getPropertyMapping(propertyNames[i]);
				if (mappings[i] == null) {
					logger.log(
							Logger.LOG_WARNING,
							"The property mapping for '" + propertyNames[i]
									+ "' could not be found for table '"
									+ mapping.getTableName() + "'");
					// If any named property has no mapping, the method only logs a warning and
					// returns before any statement is created, so no row changes.
					return;
				}

				columnNames[i] = mappings[i].getColumnName();
				exprs[i] = xpathObj.compile(xpaths[i]);
				// "x = x += y" appends y once; each pass adds "column = ?, ".
				updateSQL = updateSQL
						+= translator.escapeReservedWords(columnNames[i]) + " = ?, ";
			}
			
			// This drops the trailing ", ". For properties A and B on table T it gives "UPDATE T
			// SET A = ?, B = ? WHERE ".
			updateSQL = updateSQL.substring(0, updateSQL.length() - 2);
			updateSQL = updateSQL += " WHERE ";
			
			// Key columns are added in getPropertyMappings order to both the WHERE clause and the
			// SELECT list; the binding loop below relies on that same order.
			for (IPropertyMapping propMapping : mapping.getPropertyMappings()) {
				if (propMapping.getIsPrimaryKey()) {
					// Composite keys need each condition joined with AND
					if (!keyMappings.isEmpty()) {
						updateSQL += "AND ";
					}
					keyMappings.add(propMapping);
					updateSQL = updateSQL
							+= translator.escapeReservedWords(propMapping
									.getColumnName()) + " = ? ";
					
					selectSQL = selectSQL
							+= translator.escapeReservedWords(propMapping.getColumnName()) + ", ";
				}
			}
			
			// For keys K1 and K2 and XML column X, the select becomes "SELECT K1, K2, X FROM T".
			selectSQL = selectSQL += translator.escapeReservedWords(xmlMapping.getColumnName());
			selectSQL = selectSQL += " FROM " + translator.escapeReservedWords(mapping.getTableName());

			selectStmt = connection.createStatement();
			updateStmt = connection.prepareStatement(updateSQL, false);
			
			rs = selectStmt.executeQuery(selectSQL);
			DocumentBuilderFactory domFactory = XMLUtils.createDocumentBuilderFactory();
			// Namespace awareness is needed so that prefixed XPath steps match elements in the
			// parsed documents.
			domFactory.setNamespaceAware(true);				
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			
			while(rs.next()) {
				
				String xml = getXML(translator, rs, xmlMapping);
			
				
				Document doc = builder.parse(new InputSource(new StringReader(xml)));
				// Placeholders are numbered from 1: the n property values take positions 1 to n,
				// and the key values follow from n+1.
				int bindPos=1;
				for (int i = 0; i < exprs.length; i++)  {

					// XPath string evaluation returns "" when nothing matches. An empty result
					// then fails the numeric parses below, and that failure is wrapped as
					// FailedToUpdate.
					String value = exprs[i].evaluate(doc);
					Object obj = null;
					DataType bindType = mappings[i].getColumnType();
					
					// The switch runs on the mapping's column type; binding below uses bindType,
					// which the ENUM case changes to STRING.
					switch(mappings[i].getColumnType()) {
					case BLOB:
						obj = Base64.decode(value);
						break;
					case CLOB:
					case QNAME:
					case STRING: 
					case UNKNOWN:
						obj = value;
						break;
					case ENUM:
						obj = value;
						bindType = DataType.STRING;
						break;
					case BOOLEAN:
						obj = Boolean.parseBoolean(value);
						break;
					case DOUBLE:
						obj = Double.parseDouble(value);
						break;
					case FLOAT: 
						obj = Float.parseFloat(value);
						break;
					case INTEGER:
						obj = Integer.parseInt(value);
						break;
					case LOCAL_DATE: 
					case DATE:
					case LOCAL_TIME:
					case UTC_DATE:
						// The ISO 8601 text is parsed by DateUtils, and the result of getTime() is
						// bound.
						obj = DateUtils.parseISO8601Date(value).getTime();
						break;
					case LONG:
						obj = Long.parseLong(value);
						break;
					case BYTE:
					case VERSION:
						// BYTE and VERSION columns stop the whole extraction.
						throw new DatabaseException("InvalidData", "Unsupported data type: " + bindType);
					default:
						// Any other type leaves obj null, and null is bound.
						break;
					}
					
					translator.bindVariable(updateStmt, bindPos++, obj, bindType);
				}
				
				for (IPropertyMapping keyMapping : keyMappings) {
					// Key values come from the current row of the select, so the update targets
					// the row the XML came from.
					Object value = translator.retrieveVariable(rs, keyMapping);
					translator.bindVariable(updateStmt, bindPos++, value, keyMapping.getColumnType());
				}
				
				int updated = updateStmt.executeUpdate();
				// Zero or several changed rows stop the loop; rows updated before this one are not
				// undone here.
				if (updated != 1) {
					throw new DatabaseException("FailedToUpdate", "Wrong number of records updated, expected 1, but updated " + updated);
				}
				
			}
		} catch (DatabaseException e) {
			// Rethrown unchanged so that the generic handler below does not wrap it again.
			throw e;
		} catch (Exception e) {
			throw new DatabaseException("FailedToUpdate", "Unexpected exception while attempting to extract from xml", e);
		}
		finally {
			// Runs on every exit, including the early return, where all three references are still
			// null.
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(selectStmt);
			DatabaseUtils.safeCloseStatement(updateStmt);
		}
	}

}
