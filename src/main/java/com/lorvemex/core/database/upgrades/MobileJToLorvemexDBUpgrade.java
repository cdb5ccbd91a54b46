/*
 * Walks an entity mapping tree and, for each mapping that names a table, rewrites that table's
 * QName and XML columns so that "mobile-j" and "mobileJ" text becomes "lorvemex".
 * executePostUpgrade starts the walk at processEntityMapping, which calls upgradeTable and then
 * recurses depth-first into collection, subclass and sub-entity mappings. For each table,
 * upgradeTable reads every key into memory first, then loads each row's data columns by key,
 * rewrites them, and issues an UPDATE only when something changed. Within one upgradeTable call,
 * the three prepared statements and the result set are shared and closed together in its finally
 * block.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.ISelectQuery;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.SelectQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.ISubClassProperties;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * <code>MobileJToLorvemexDBUpgrade</code> implements a post-upgrade function
 * that converts mobile-j name-spaces stored in the database to lorvemex
 * name-spaces.
 * 
 */
public class MobileJToLorvemexDBUpgrade extends BaseDBUpgrade {
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(MobileJToLorvemexDBUpgrade.class.getName());
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		// The root mapping starts the recursion, so every nested mapping reachable from it is
		// processed in the same call.
		processEntityMapping(connection, entityMapping);
	}
	
	/**
	 * Processes a specified entity mapping. It does any required data changes to the
	 * table and then processes the entities sub mappings.
	 * 
	 * @param connection
	 * @param entityMapping
	 * @throws DatabaseException
	 */
	public void processEntityMapping(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		// A mapping with no table name gets no data changes of its own, but its child mappings
		// below are still visited.
		if (StringUtils.notEmpty(entityMapping.getTableName())) {
			upgradeTable(connection, entityMapping);
		}
		
		for (ICollectionMapping mapping: entityMapping.getCollectionMappings()) {
			processEntityMapping(connection, mapping);
		}
		
		for (ISubClassProperties mapping: entityMapping.getSubClassPropertiesList()) {
			processEntityMapping(connection, mapping);
		}
		
		for (ISubEntityMapping mapping: entityMapping.getSubEntities()) {
			processEntityMapping(connection, mapping);
		}
		
	}
	
	/**
	 * Upgrades a table. It loads every row and performs the following changes:
	 * <ul>
	 * <li> QName columns have the mobile-j part of their namespace changed to lorvemex (i.e.: com.mobile-j.net7.alert to com.lorvemex.net7.alert) and </li>
	 * <li> XML columns have mobile-j and mobileJ changed to lorvemex</li>
	 * </ul>
	 * 
	 * @param connection
	 * @param entityMapping
	 * @throws DatabaseException
	 */
	private void upgradeTable(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		IQueryTranslator translator = connection.getQueryTranslator();
		PreparedStatement listStmt = null;
		PreparedStatement loadStmt = null;
		PreparedStatement updateStmt = null;
		ResultSet rs = null;
		
		try {
			// first find the primary key mappings
			List<IPropertyMapping> idMappings = new ArrayList<IPropertyMapping>();
			for (IPropertyMapping mapping: entityMapping.getPropertyMappings()) {
				if (mapping.getIsPrimaryKey()) {
					idMappings.add(mapping);
				}
			}
			
			// Key columns are used only when no primary key column exists; primary keys win when
			// both are present.
			if (idMappings.size() == 0) {
				for (IPropertyMapping mapping: entityMapping.getPropertyMappings()) {
					if (mapping.getIsKey()) {
						idMappings.add(mapping);
					}
				}
			}
			
			// Without any key column, rows cannot be addressed one at a time, so the table fails
			// instead of being skipped.
			if (idMappings.size() == 0) {
				logger.log(Logger.LOG_ERROR, "Failed to find ID / key columns for the " + entityMapping.getTableName() + " table");
				throw new DatabaseException("InvalidKey", "The specified key is invalid.");
			}
			
			// get a list of the keys for the rows in the table
			ISelectQuery listQuery = new SelectQuery(connection.getQueryTranslator(), LockType.READ_LOCK);
			listQuery.setTableName(entityMapping.getTableName());
			for (IPropertyMapping mapping: idMappings) {
				listQuery.addColumn(mapping.getColumnName());
			}
			
			// This statement is prepared before the check for data columns, so an early return
			// still leaves it for the finally block to close.
			listStmt = connection.prepareStatement(listQuery.getSQL(), true);
			
			List<IPropertyMapping> dataMappings = new ArrayList<IPropertyMapping>();
			
			ISelectQuery loadQuery = new SelectQuery(connection.getQueryTranslator(), LockType.READ_LOCK);
			IUpdateQuery updateQuery = new UpdateQuery(translator, LockType.UPDATE_LOCK);
			loadQuery.setTableName(entityMapping.getTableName());
			updateQuery.setTableName(entityMapping.getTableName());
			for (IPropertyMapping mapping: entityMapping.getPropertyMappings()) {
				// Only QNAME-typed or XML-object columns are selected, and the load query, update
				// query and dataMappings all add them in the same order, which the bindings below
				// rely on.
				if (mapping.getColumnType().equals(DataType.QNAME) || mapping.getIsObjectXML()) {
					dataMappings.add(mapping);
					loadQuery.addColumn(mapping.getColumnName());
					updateQuery.addColumn(mapping.getColumnName());
				}
			}
			
			// Key filters are added after the data columns, so the update's parameters are data
			// values first and key values after.
			for (IPropertyMapping mapping: idMappings) {
				loadQuery.addFilterColumn(mapping.getColumnName());
				updateQuery.addFilterColumn(mapping.getColumnName());
			}
			
			if (dataMappings.size() == 0) {
				//no point in going any further if there is nothing in the table that requires PostProcessing
				return;
			}
			loadStmt = connection.prepareStatement(loadQuery.getSQL(), true);
			updateStmt = connection.prepareStatement(updateQuery.getSQL(), true);
			
			// All keys are read before any row is loaded, so this result set is closed before rs
			// is reused for each per-row load.
			rs = listStmt.executeQuery();
			List<Object[]> idList = new ArrayList<Object[]>(1000);
			while (rs.next()) {
				Object[] idValues = new Object[idMappings.size()];
				int index = 0;
				for(IPropertyMapping mapping: idMappings) {
					idValues[index++] = translator.retrieveVariable(rs, mapping, mapping.getColumnType());
				}
				idList.add(idValues);
			}
			rs.close();
			
			for (Object[] idValues: idList) {
				// process each item here
				int index = 1;
				for (IPropertyMapping mapping: idMappings) {
					// JDBC parameters count from 1 while idValues counts from 0, hence index - 1.
					translator.bindVariable(loadStmt, index, idValues[index - 1], mapping.getColumnType());
					++index;
				}
				
				rs = loadStmt.executeQuery();
				Object[] dataValues = new Object[dataMappings.size()];
				// A key read earlier whose row can no longer be found fails the whole table rather
				// than being skipped.
				if (rs.next()) {
					index = 0;
					for (IPropertyMapping mapping: dataMappings) {
						dataValues[index] = translator.retrieveVariable(rs, mapping, mapping.getColumnType());
						++index;
					}
				} else {
					logger.log(Logger.LOG_ERROR, "Failed to load from " + entityMapping.getTableName() + " table");
					throw new DatabaseException("FailedToLoad", "Failed to load item.");
				}				
				rs.close();
				
				boolean dataChanged = false;
				for (int i = 0; i < dataValues.length; ++i) {		
					Object oldDataValue = dataValues[i];
					
					if (dataValues[i] instanceof QName) {
						QName qName = (QName)dataValues[i];
						// For example, a namespace of com.mobile-j.net7.alert becomes
						// com.lorvemex.net7.alert, while the local part is kept.
						String newNameSpace = StringUtils.findAndReplace(qName.getNamespaceURI(), "mobile-j", "lorvemex");
						dataValues[i] = new QName(newNameSpace,qName.getLocalPart());
					} else if (dataValues[i] instanceof String) {
						// "mobile-j" is replaced before "mobileJ"; both spellings become
						// "lorvemex".
						dataValues[i] = StringUtils.findAndReplace((String)dataValues[i], "mobile-j", "lorvemex");
						dataValues[i] = StringUtils.findAndReplace((String)dataValues[i], "mobileJ", "lorvemex");	
					}
					
					// QName.equals compares namespace and local part, so a rebuilt QName whose
					// namespace did not change counts as unchanged, as does a null value or one
					// that is neither QName nor String.
					if (dataValues[i] != null && !dataValues[i].equals(oldDataValue)) {
						dataChanged = true;
					}
				}
				
				if (dataChanged) {				
					// Example: with two data columns and one key, the data values bind to
					// parameters 1 and 2, and the key binds to 3, read from idValues[3 - 2 - 1],
					// which is idValues[0].
					index = 1;
					for (IPropertyMapping mapping: dataMappings) {
						translator.bindVariable(updateStmt, index, dataValues[index - 1], mapping.getColumnType());
						++index;
					}
					
					
					for(IPropertyMapping mapping: idMappings) {
						translator.bindVariable(updateStmt, index, idValues[index - dataValues.length - 1], mapping.getColumnType());
						++index;
					}
					updateStmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			// Every exception here, including the InvalidKey and FailedToLoad exceptions thrown
			// above, is rethrown as FailedToUpdate with the original exception as its cause.
			throw new DatabaseException("FailedToUpdate", "Failed to update item.", e);
		} finally {
			// close all the statements that were required
			if (rs != null) try { rs.close(); } catch (Exception e) { }
			if (listStmt != null) try { listStmt.close(); } catch (Exception e) { }
			if (loadStmt != null) try { loadStmt.close(); } catch (Exception e) { }
			if (updateStmt != null) try { updateStmt.close(); } catch (Exception e) { }
		}
	}
}
