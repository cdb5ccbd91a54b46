package com.lorvemex.core.services.definitions.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseXMLUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.services.definitions.SystemResourceMonitorServiceDefinition;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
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
 * Rewrites the stored XML of every SystemResourceMonitor service definition through an XSLT and
 * stamps each row's entity QName with the SystemResourceMonitorServiceDefinition value.
 */
public class ServiceDefinitionUpgrade1_10To1_11 extends BaseXMLUpgrade
{
	private static final TransformerFactory tFactory =
		TransformerFactory.newInstance();

	/**
	 * All rows are read with a locking select and updated one at a time through a single prepared
	 * statement; any failure other than a DatabaseException is wrapped as TransformFailed.
	 */
	public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException
	{
		// set up all the variables needed
		String transformFile = "com/lorvemex/core/services/definitions/upgrades/ServiceDefinitionDBUpgrade_1_10_To_1_11.xslt";
		PreparedStatement updateStmt = null;
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			// The listener below only records problems, so they are checked and cleared after each
			// row to keep one row's messages from being charged to the next.
			final List<Exception> errors = new ArrayList<Exception>();
			final List<Exception> warnings = new ArrayList<Exception>();

			// get the transform object we will use
			Transformer trans = tFactory.newTransformer(new StreamSource(this.getClass().getClassLoader().getResourceAsStream(transformFile)));
			trans.setErrorListener(new ErrorListener()
			{
				public void error(TransformerException ex) throws TransformerException
				{
					errors.add(ex);
				}
				public void fatalError(TransformerException ex) throws TransformerException
				{
					errors.add(ex);
				}
				public void warning(TransformerException ex) throws TransformerException
				{
					warnings.add(ex);
				}
			});

			IQueryTranslator translator = connection.getQueryTranslator();
			String selectSQL = this.buildSelectSQL(translator, entityMapping);
			String updateSQL = this.buildUpdateSQL(translator, entityMapping);

			// grab the property mapping for the XML value for easy access
			IPropertyMapping xmlMapping = null;
			// Only the first mapping flagged as object XML is used, matching the column chosen by
			// buildSelectSQL and buildUpdateSQL.
			for(IPropertyMapping mapping : entityMapping.getPropertyMappings())
			{
				if(mapping.getIsObjectXML())
				{
					xmlMapping = mapping;
					break;
				}
			}

			// grab the mapping for the enity qname
			IPropertyMapping entityQName = entityMapping.getPropertyMapping("entityQName");

			// set up and transform all the services in the database
			updateStmt = connection.prepareStatement(updateSQL, false);
			stmt = connection.createStatement();
			rs = stmt.executeQuery(selectSQL);
			while(rs.next())
			{
				// grab the primary key for update
				int index = 0;
				List<Object> keyVals = new ArrayList<Object>();
				List<IPropertyMapping> keyMappings = new ArrayList<IPropertyMapping>();
				IPropertyMapping mapping = null;
				// Key values are collected in primary key order because the update binds them in
				// that same order after the two SET placeholders.
				while((mapping = entityMapping.getPrimaryKeyMapping(index++)) != null)
				{
					keyMappings.add(mapping);
					keyVals.add(translator.retrieveVariable(rs, mapping, mapping.getColumnType()));
				}

				String xml = this.getXML(translator, rs, xmlMapping);

				// test whether there is anything in the XML field
				Object xmlValue;
				// An empty XML column skips the transform and the subclass hook decides the value
				// to write.
				if(StringUtils.notEmpty(xml))
				{
					// do the transform
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					trans.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
					out.close();
					// check for anything wrong with the XML
					if(!errors.isEmpty() || !warnings.isEmpty())
						this.handleWarningsAndErrors(warnings, errors);
					// Cleared even when nothing was reported, so the next row starts with empty
					// lists.
					errors.clear();
					warnings.clear();

					// convert the XML to something the database recognizes
					xmlValue = out.toByteArray();
					// The transform yields bytes; CLOB columns are bound as a String built with
					// the platform default charset.
					if(xmlMapping.getColumnType() == DataType.CLOB)
						xmlValue = new String((byte[]) xmlValue);
				}
				else
				{
					xmlValue = this.handleEmptyXML(translator, rs, xmlMapping);
				}

				// update the new XML value and any other values that might need updating
				int col = 1;

				// set all the incoming binding variables (the value values and all the key vals)
				translator.bindVariable(updateStmt, col++, xmlValue, xmlMapping.getColumnType());
				// Placeholder 2 is the QName column, so this must follow the XML binding to match
				// the SET order in buildUpdateSQL.
				translator.bindVariable(updateStmt, col++, SystemResourceMonitorServiceDefinition.ENTITY_QNAME, entityQName.getColumnType());
				for(int i = 0; i < keyMappings.size(); i++)
				{
					IPropertyMapping keyMapping = keyMappings.get(i);
					Object value = keyVals.get(i);
					translator.bindVariable(updateStmt, col++, value, keyMapping.getColumnType());
				}

				// run the update and make sure the right number of rows were updated
				int rows = updateStmt.executeUpdate();
				// The update is keyed on the full primary key, so anything other than exactly one
				// row aborts the whole upgrade.
				if(rows != 1)
					throw new DatabaseException("TransformFailed", "Updated the wrong number of records: " + rows);

				// execute any post transform
				this.executePostTransform(connection, entityMapping, xml, xmlValue instanceof byte[] ? new String((byte[]) xmlValue) : (String) xmlValue);
			}
		}
		catch(DatabaseException ex)
		{
			// Rethrown unchanged so the generic handler below does not wrap it a second time.
			throw ex;
		}
		catch(Exception ex)
		{
			throw new DatabaseException("TransformFailed", "Transformation failed using file: " + transformFile, ex);
		}
		finally
		{
			// close the resources
			DatabaseUtils.safeCloseResultSet(rs);
			// Closed in reverse order of opening, result set before its statement.
			DatabaseUtils.safeCloseStatement(stmt);
			DatabaseUtils.safeCloseStatement(updateStmt);
		}
	}


	/**
	 * Builds up the select SQL based on the entity mapping information.
	 */
	protected String buildSelectSQL(IQueryTranslator translator, IEntityMapping entityMapping)
	{
		// build the select query for retrieving the XML
		// and others
		StringBuilder sql = new StringBuilder();
		// Column order is the keys, then the XML column, then the entity QName; the key reads in
		// executePostUpgrade rely on this.
		sql.append("SELECT ");

		// add the keys to the output
		int index = 0;
		IPropertyMapping primaryKey;
		while((primaryKey = entityMapping.getPrimaryKeyMapping(index++)) != null)
			sql.append(translator.escapeReservedWords(primaryKey.getColumnName()) + ", ");

		// add the XML to the output
		for(IPropertyMapping mapping : entityMapping.getPropertyMappings())
		{
			if(mapping.getIsObjectXML())
			{
				sql.append(translator.escapeReservedWords(mapping.getColumnName()));
				break;
			}
		}

		// add the entity qname to the output
		IPropertyMapping entityQName = entityMapping.getPropertyMapping("entityQName");
		sql.append(", " + translator.escapeReservedWords(entityQName.getColumnName()));

		// build up the query based off the entity mapping
		sql.append(" FROM " + translator.escapeReservedWords(entityMapping.getTableName()));
		sql.append(" WHERE ");

		// add all the service definitions that need migrating
		IPropertyMapping serviceDefId = entityMapping.getPropertyMapping("serviceTypeKey.serviceTypeId");
		// Only SystemResourceMonitor service definitions are selected, so other service types are
		// left untouched.
		sql.append(translator.escapeReservedWords(serviceDefId.getColumnName()) + " = 'SystemResourceMonitor'");

		// tack on the translators for update (so we can lock it)
		sql.append(translator.getForUpdateString());

		return sql.toString();
	}

	/**
	 * Builds up the update SQL based on the entity mapping information.
	 */
	protected String buildUpdateSQL(IQueryTranslator translator, IEntityMapping entityMapping)
	{
		// build the update query for updating the XML
		// and others
		StringBuilder sql = new StringBuilder();
		// Produces UPDATE table SET xml = ?, qname = ? WHERE key1 = ? AND key2 = ?, with keys in
		// primary key order.
		sql.append("UPDATE " + translator.escapeReservedWords(entityMapping.getTableName()) + " SET ");

		// add the XML to the output
		for(IPropertyMapping mapping : entityMapping.getPropertyMappings())
		{
			if(mapping.getIsObjectXML())
			{
				sql.append(translator.escapeReservedWords(mapping.getColumnName()));
				break;
			}
		}

		// now add the place holders required
		sql.append(" = ?, ");

		// add the entity qname to the output
		IPropertyMapping entityQName = entityMapping.getPropertyMapping("entityQName");
		sql.append(translator.escapeReservedWords(entityQName.getColumnName()));
		sql.append(" = ? WHERE ");

		// build up the query based off the entity mapping
		int index = 0;
		IPropertyMapping primaryKey;
		while((primaryKey = entityMapping.getPrimaryKeyMapping(index++)) != null)
			sql.append(translator.escapeReservedWords(primaryKey.getColumnName()) + " = ? AND ");

		// get rid of the last AND
		sql.delete(sql.length() - 4, sql.length());
		return sql.toString();
	}


	protected URL getTransformURL() throws IOException
	{
		// Returns null because the transform is loaded from the class path inside
		// executePostUpgrade.
		return null;
	}
}
