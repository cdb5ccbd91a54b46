/*
 * Rewrites the XML column of every row in an entity's table by running each stored document
 * through an XSL stylesheet supplied by the subclass. executePostUpgrade compiles the stylesheet
 * once and selects the key columns and the XML column with the translator's for-update clause. For
 * each row with non-empty XML it transforms the document, writes the result back through a keyed
 * UPDATE and calls executePostTransform. The loop relies on buildSelectSQL and buildUpdateSQL
 * using the same column order it reads and binds: keys in getPrimaryKeyMapping order, with the XML
 * value placed first in the UPDATE.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Base class for upgrades that require the XML for a particular column to
 * be transformed using a given xsl file.
 *
 */
public abstract class BaseXMLUpgrade extends BaseDBUpgrade {

	private static final Logger logger = Logger.getLogger(BaseXMLUpgrade.class);

	/**
	 * A single factory, created when the class loads, is shared by every instance; each
	 * executePostUpgrade call builds its own Transformer from it.
	 */
	private static final TransformerFactory tFactory = TransformerFactory.newInstance();

	@Override
	public void executePostUpgrade(IDBConnection dbConnection, IEntityMapping entityMapping) throws DatabaseException {
		URL url = null;
		PreparedStatement updateStmt = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			url = getTransformURL();
		} catch (IOException ex) {
			throw new DatabaseException("ConfigurationError", "Failed to resolve transform url", ex);
		}

		try {
									            
			final List<Exception> errors = new ArrayList<>();
			final List<Exception> warnings = new ArrayList<>();

			// The URL string is passed as the system ID, so relative references inside the
			// stylesheet resolve against its location. This one compiled Transformer is reused for
			// every row.
			Transformer trans = tFactory.newTransformer(new StreamSource(url.openStream(), url.toString()));

			// The listener records problems instead of throwing, so a transform runs to completion
			// and the lists are checked afterwards; both lists are shared across rows and cleared
			// after each one.
			trans.setErrorListener(new ErrorListener() {
	            
	            @Override
				public void error(TransformerException ex) throws TransformerException {
					errors.add(ex);
				}

	            @Override
				public void fatalError(TransformerException ex) throws TransformerException {
					errors.add(ex);
				}

	            @Override
				public void warning(TransformerException ex) throws TransformerException {
					warnings.add(ex);
				}
	        });
						
			IQueryTranslator translator = dbConnection.getQueryTranslator();			
			String selectSQL = buildSelectSQL(translator, entityMapping);
			String updateSQL = buildUpdateSQL(translator, entityMapping);
			               
            // The first property flagged as object XML is the column that gets transformed;
            // buildSelectSQL and buildUpdateSQL pick the same property, so the mapping is expected
            // to have one.
            IPropertyMapping xmlMapping = null;
            for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {
            
                if (mapping.getIsObjectXML()) {
                    xmlMapping = mapping;
                    break;
                }
            }
            	
			updateStmt = dbConnection.prepareStatement(updateSQL, false);
			stmt = dbConnection.createStatement();
			rs = stmt.executeQuery(selectSQL);

			while (rs.next()) {
				int index = 0;
				List<Object> keyVals = new ArrayList<>();
				List<IPropertyMapping> keyMappings = new ArrayList<>();
				IPropertyMapping mapping = null;

				// Reads getPrimaryKeyMapping at increasing indexes until it returns null, which
				// yields the keys in the order buildSelectSQL listed them and buildUpdateSQL
				// expects them to be bound.
				while ((mapping = entityMapping.getPrimaryKeyMapping(index++)) != null) {
					keyMappings.add(mapping);
					keyVals.add(translator.retrieveVariable(rs, mapping, mapping.getColumnType()));
				}

				String xml = getXML(translator, rs, xmlMapping);
				
                Object xmlValue;
				if (StringUtils.notEmpty(xml)) {
				    
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					// Run the transform
					trans.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
                    out.close();
		
					// Warnings alone are only logged; any error makes handleWarningsAndErrors
					// throw, which ends the upgrade at this row. Clearing the lists afterwards
					// keeps one row's problems from being reported again for the next row.
					if (!errors.isEmpty() || !warnings.isEmpty()) {
						handleWarningsAndErrors(warnings, errors);
					}
					errors.clear();
					warnings.clear();

                    // The transformed output is stored as bytes, or converted to a String using
                    // UTF-8 when the column is a CLOB.
                    xmlValue = out.toByteArray();

                    if(xmlMapping.getColumnType() == DataType.CLOB) {
					    xmlValue = new String((byte[]) xmlValue, StandardCharsets.UTF_8);
                    }
	            } else {
					// Empty XML goes to handleEmptyXML, whose default throws; a value that an
					// override returns is bound and written just like a transformed one.
					xmlValue = handleEmptyXML(translator, rs, xmlMapping);
				} 

				// Record the value of the xml property this should be the only mod/change made.
			    int col = 1;
				// Parameter 1 takes the XML value and the following parameters take the key
				// values, matching the placeholder order from buildUpdateSQL; with two keys, the
				// XML is bound to 1 and the keys to 2 and 3.
				translator.bindVariable(updateStmt, col++, xmlValue, xmlMapping.getColumnType());
	
				for (int i = 0; i < keyMappings.size(); i++) {
					IPropertyMapping keyMapping = keyMappings.get(i);
					Object value = keyVals.get(i);
					translator.bindVariable(updateStmt, col++, value, keyMapping.getColumnType());
				}

				int rows = updateStmt.executeUpdate();
				// Any count other than one, including zero, stops the upgrade with
				// TransformFailed.
				if (rows != 1) {
					throw new DatabaseException("TransformFailed", "Updated the wrong number of records: " + rows);
				}

				// Byte output is decoded as UTF-8 for the hook, the same decoding used for the
				// CLOB case above.
				executePostTransform(dbConnection, entityMapping, xml,
						xmlValue instanceof byte[] ? new String((byte[]) xmlValue, StandardCharsets.UTF_8) : (String) xmlValue);
			}
		} catch(DatabaseException ex) {
		    throw ex;
		} catch (Exception ex) {
			throw new DatabaseException("TransformFailed", "Transformation failed using url: " + url, ex);
		} finally {
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(stmt);
			DatabaseUtils.safeCloseStatement(updateStmt);
		}
	}

    // called after each record has been updated
	protected void executePostTransform(IDBConnection dbConnection, IEntityMapping entityMapping,
                  String originalXML, String transformedXML)  throws DatabaseException {
	        
	}

	/**
	 * Treats empty XML as fatal by default; an override can instead return a value to store for
	 * that row.
	 */
	protected Object handleEmptyXML(IQueryTranslator translator, ResultSet result, IPropertyMapping xmlProperty) throws DatabaseException {
		throw new DatabaseException("TransformFailed", "Cannot transform empty XML");
	}

	/**
	 * For keys ID and VER, XML column DATA and table T, this builds "SELECT ID, VER, DATA FROM T"
	 * followed directly by the translator's for-update text; every name is passed through
	 * escapeReservedWords.
	 */
	protected String buildSelectSQL(IQueryTranslator translator, IEntityMapping entityMapping) {
	    		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		
		int index = 0;
        IPropertyMapping primaryKey = null;
        while ((primaryKey = entityMapping.getPrimaryKeyMapping(index++)) != null) {
			sql.append(translator.escapeReservedWords(primaryKey.getColumnName()) + ", ");
        }
	
        for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {

            if (mapping.getIsObjectXML()) {
                sql.append(translator.escapeReservedWords(mapping.getColumnName()));
                break;
            }
        }
        
		sql.append(" FROM " + translator.escapeReservedWords(entityMapping.getTableName()));
		sql.append(translator.getForUpdateString());

		return sql.toString();
	}

	protected String buildUpdateSQL(IQueryTranslator translator, IEntityMapping entityMapping) {

		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE " + translator.escapeReservedWords(entityMapping.getTableName()) + " SET ");

		for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {

			if (mapping.getIsObjectXML()) {
				sql.append(translator.escapeReservedWords(mapping.getColumnName()));
				break;
			}
		}

        sql.append(" = ? WHERE ");

        int index = 0;
        IPropertyMapping primaryKey;

        while ((primaryKey = entityMapping.getPrimaryKeyMapping(index++)) != null)
            sql.append(translator.escapeReservedWords(primaryKey.getColumnName()) + " = ? AND ");

        // Removes the four characters "AND " left after the last key: for keys ID and VER, "...
        // WHERE ID = ? AND VER = ? AND " becomes "... WHERE ID = ? AND VER = ? ". This trim
        // assumes the mapping has at least one key.
        sql.delete(sql.length() - 4, sql.length());
                
		return sql.toString();
	}

	/**
	 * Gives the location of the XSL stylesheet; an IOException here becomes a ConfigurationError
	 * before anything is read from the database.
	 */
	protected abstract URL getTransformURL() throws IOException;

	/**
	 * Logs every warning and error at warning level first, then throws only when the error list is
	 * not empty.
	 */
	protected void handleWarningsAndErrors(List<Exception> warnings, List<Exception> errors) throws DatabaseException{

		for (Exception ex : warnings) {
			logger.log(Logger.LOG_WARNING, "Warning raised during transformation", ex);
		}
		for (Exception ex : errors) {
			logger.log(Logger.LOG_WARNING, "Errors raised during transformation", ex);
		}

		if (!errors.isEmpty()) {
		    throw new DatabaseException("TransformFailed", "Exceptions were raised during the transformation");
		}
	}
}
