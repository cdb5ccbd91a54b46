/*
 * Upgrades the package table from mapping version 4.3 to 4.4 by filling the new message-resources
 * flag from each package's stored XML. The constructor loads the pre and post entity mappings from
 * class-path XML resources and registers them with the base upgrade. executePostUpgrade then uses
 * the mapping it is given to name the columns and selects every package id with its XML. It
 * evaluates an XPath expression on each document and writes the flag back row by row through one
 * reused prepared update.
 */
package com.lorvemex.core.packages.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.el.ExpressionResolverFactory;
import com.lorvemex.core.xml.el.IExpressionResolver;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.om.OMElement;

/*******************************************************************************
 Change for 4.4
 
	Added MessageResources: The message resources used by the Package
 
 Summary of changes:
 	Added new column "hasMessageResources" (view Package_4_4.xml for further details)

 Upgrade steps:
 	Find all packages whose XML has a packageProcess messageResourceClass and set hasMessageResources to true otherwise equal to false.
 	
 *******************************************************************************/
public class PackageDBUpgrade4_3To4_4 extends BaseDBUpgrade {

	/**
	 * Class-path resource names, resolved through this class's own loader; each must deserialize
	 * to an IEntityMapping.
	 */
	private static final String PRE_UPGRADE_URL = 
		"com/lorvemex/core/packages/upgrades/Package_4_3.xml";

	private static final String POST_UPGRADE_URL = 
		"com/lorvemex/core/packages/upgrades/Package_4_4.xml";

	/**
	 * Throws a ConfigurationError if either resource is absent, and wraps any failure in opening,
	 * parsing or casting the XML as a ConfigurationError too, so construction only succeeds once
	 * both mappings have been handed to the setters.
	 */
	public PackageDBUpgrade4_3To4_4() throws DatabaseException {
		
		ClassLoader cl = this.getClass().getClassLoader();
		URL preURL = cl.getResource(PRE_UPGRADE_URL);
		if (preURL == null) throw new DatabaseException(
				"ConfigurationError"
				, "Failed to find pre upgrade entity mapping: " + PRE_UPGRADE_URL);
		URL postURL = cl.getResource(POST_UPGRADE_URL);
		if (postURL == null) throw new DatabaseException(
				"ConfigurationError"
				, "Failed to find post upgrade entity mapping: " + POST_UPGRADE_URL);
		
		IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
		try {
			IEntityMapping preMapping = (IEntityMapping)deserializer.createFromXML(preURL.openStream());
			IEntityMapping postMapping = (IEntityMapping)deserializer.createFromXML(postURL.openStream());
			
			setPreUpgradeEntityMapping(preMapping);
			setPostUpgradeEntityMapping(postMapping);
		} catch (Exception ex) {
			throw new DatabaseException(
					"ConfigurationError"
					, "Failed to load entity mappings for performing upgrade", ex);
		}
	}

	/**
	 * Expects the mapping to define packageId, hasMessageResources and XML properties; each column
	 * name is escaped for reserved words before it is put into SQL.
	 */
	public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		
		String packageIdCol = entityMapping.getPropertyMapping("packageId").getColumnName();
		packageIdCol = translator.escapeReservedWords(packageIdCol);
		
		String hasMessageResourcesCol = entityMapping.getPropertyMapping("hasMessageResources").getColumnName();
		hasMessageResourcesCol = translator.escapeReservedWords(hasMessageResourcesCol);
		
		String xmlCol = entityMapping.getPropertyMapping("XML").getColumnName();
		xmlCol = translator.escapeReservedWords(xmlCol);
		
		// Only the id and XML columns are selected, in that order, because the loop reads them by
		// position 1 and 2.
		ISelectQuery selectQuery = new SelectQuery(translator, LockType.READ_LOCK);
		selectQuery.setTableName(entityMapping.getTableName());
		selectQuery.addColumn(packageIdCol);
		selectQuery.addColumn(xmlCol);
		
		// With one SET column and one equality filter on the id, parameter 1 is the flag and
		// parameter 2 is the package id.
		IUpdateQuery updateQuery = new UpdateQuery(translator, LockType.READ_LOCK);
		updateQuery.setTableName(entityMapping.getTableName());
		updateQuery.addColumn(hasMessageResourcesCol);
		updateQuery.addFilter(new ConfiguredFilterClause(packageIdCol, ComparisonOperators.EQUALS, DataType.STRING));
		
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			
			IExpressionResolver resolver = ExpressionResolverFactory.getInstance().getExpressionResolver("http://www.w3.org/TR/xpath", "AXIOM");
			// Binds the "core" prefix to the package namespace so the path steps match
			// namespace-qualified elements in the stored XML.
			Map<String, String> prefixes = new HashMap<String, String>();
			String prefix = "core";
			prefixes.put(prefix, "http://www.lorvemex.com/core");
			
			stmt = connection.createStatement();
			rs = stmt.executeQuery(selectQuery.getSQL());
	
			// Prepared once and rebound for every row.
			PreparedStatement updateXMLStmt = connection.prepareStatement(updateQuery.getSQL(), false);
			while(rs.next()) {
				String packageId = rs.getString(1);
				String xml = rs.getString(2);
				OMElement elem = AxiomUtils.createOMElement(xml);
				// XPath string() yields the text of the first matching messageResourceClass under
				// packageProcess, or an empty string when there is none; for example a document
				// without packageProcess gives "" and the flag is written as false.
				String messageResourceClassTag = (String)resolver.evaluate(elem,
						"string(" + prefix + ":packageProcess/" + prefix + ":messageResourceClass)", prefixes);
				// Rows whose id fails the notEmpty check are not updated and keep their current
				// column value.
				if (StringUtils.notEmpty(packageId)) {
					updateXMLStmt.setBoolean(1, StringUtils.notEmpty(messageResourceClassTag));
					updateXMLStmt.setString(2, packageId);
					updateXMLStmt.executeUpdate();
				}
			}			
		} catch (Exception e) {
			// Any failure, SQL or XML parsing alike, stops processing of the remaining rows and is
			// reported as FailedToUpdate with the cause attached.
			throw new DatabaseException("FailedToUpdate"
					, "Exception performing upgrade", e);
		} finally {
			// Close failures are swallowed so they cannot replace an exception already thrown from
			// the try block.
			if (rs != null) {
				try { rs.close(); } catch(SQLException ex) {} 
			}
			if (stmt != null) {
				try { stmt.close(); } catch(SQLException ex) {}
			}
		}
	}
}
