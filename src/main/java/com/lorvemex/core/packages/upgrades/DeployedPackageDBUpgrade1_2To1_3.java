package com.lorvemex.core.packages.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.upgrades.BaseRenameTableDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*******************************************************************************
 Change for 1.3
 
	Added DeployerContextName: The name of the DeployerContext used by the Package
 
 Summary of changes:
 	Added new column "deployerContextName" (view DeployedPackage_1_3.xml for further details)

 Upgrade steps:
 	Find all deployed packages with null deployerContextName and update to blank string.
 	
 *******************************************************************************/
public class DeployedPackageDBUpgrade1_2To1_3 extends BaseRenameTableDBUpgrade {

	/**
	 * Mapping of the table before the upgrade, loaded from the classpath by the constructor.
	 */
	private static final String PRE_UPGRADE_URL = 
		"com/lorvemex/core/packages/upgrades/DeployedPackage_1_2.xml";

	private static final String POST_UPGRADE_URL = 
		"com/lorvemex/core/packages/upgrades/DeployedPackage_1_3.xml";

	/**
	 * Fails at construction, not at upgrade time, when either mapping resource is missing or
	 * cannot be deserialized.
	 */
	public DeployedPackageDBUpgrade1_2To1_3() throws DatabaseException {
		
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
			// Any read or parse failure, including a failed cast, is rethrown below as a single
			// ConfigurationError.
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

	@Override
	public IDataAccessTransaction executePreUpgrade(IDBConnection connection, IEntityMapping entityMapping, IDataAccessSession session, IDataAccessTransaction transaction) throws DatabaseException {
		
		// The mapping passed in must define a deployerContextName property; with none, the next
		// lines cannot obtain its column.
		IPropertyMapping deployerContextNameProp =
			entityMapping.getPropertyMapping("deployerContextName");
		
		// Table and column names are escaped because they are placed directly into the SQL text.
		String tableName = connection.getQueryTranslator().escapeReservedWords(entityMapping.getTableName());
		String deployerContextNameCol = connection.getQueryTranslator().escapeReservedWords(deployerContextNameProp.getColumnName());
		
		String selectSQL = "SELECT " + deployerContextNameCol + " FROM " + tableName;
		// The update is prepared once, before the select runs, and sets every null value in a
		// single run.
		String updateSQL = "UPDATE " + tableName + " SET " + deployerContextNameCol + " = ? WHERE " + deployerContextNameCol + " IS NULL";
		
		PreparedStatement selectStmt = null;
		PreparedStatement updateStmt = null;
		ResultSet rs = null;
		try {
			updateStmt = connection.prepareStatement(updateSQL, false);
			
			selectStmt = connection.prepareStatement(selectSQL, false);
			// Rows are read until one without a value is found; rows whose value is already set are skipped.
			rs = selectStmt.executeQuery();
			while (rs.next()) {
				// The column is read by its escaped name, so escaping must leave the name
				// unchanged for this lookup to succeed.
				String deployerContextName = rs.getString(deployerContextNameCol);
				if (deployerContextName == null) {
					updateStmt.setString(1, "");
					int updated = updateStmt.executeUpdate();
					// The update must touch at least one row; otherwise it aborts the upgrade.
					if (updated < 1) throw new DatabaseException(
							"FailedToUpdate", "Wrong number of records updated. Expected at least 1 but was: " + updated);
					break;
				}
			}
		} catch (SQLException ex) {
			// SQL errors go through the translator so callers always receive a DatabaseException.
			DatabaseException de = connection.getQueryTranslator().translateException(ex);
			throw de;
		} finally {
			// The result set is closed before its statement, and both statements are closed even
			// when an update fails.
			DatabaseUtils.safeCloseResultSet(rs);
			DatabaseUtils.safeCloseStatement(selectStmt);
			DatabaseUtils.safeCloseStatement(updateStmt);
		}
		
		// The transaction passed in is returned without being committed or replaced.
		return transaction;
	}
}
