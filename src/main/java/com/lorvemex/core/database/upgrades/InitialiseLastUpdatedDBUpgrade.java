/*
 * Fills every null last-updated value of an entity's table with the current time, using one
 * parameterised UPDATE after the upgrade. The first property flagged as last-updated decides the
 * column; if none is flagged, nothing runs. Any failure is wrapped as FailedToUpdate.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.DateUtils;

import java.sql.PreparedStatement;

/**
 * Sets the 'last updated' column of an entity to the current time wherever it is null.
 */
public class InitialiseLastUpdatedDBUpgrade extends BaseDBUpgrade {

	/**
	 * {@inheritDoc}
	 */
	public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException {
		PreparedStatement stmt = null;
	
		try {
			IPropertyMapping lastUpdatedMapping = null;

			for (IPropertyMapping mapping : entityMapping.getPropertyMappings()) {

				if (mapping.getIsLastUpdated()) {
					lastUpdatedMapping = mapping;
					break;
				}
			}
		
			if (lastUpdatedMapping != null) {
				IQueryTranslator translator = connection.getQueryTranslator();
				// The escaped column name is built once and used in both SET and WHERE.
				String columnName = translator.escapeReservedWords(lastUpdatedMapping.getColumnName());
				String sql = "UPDATE " + translator.escapeReservedWords(entityMapping.getTableName()) + " SET " + columnName + " = ? " +
						"WHERE " + columnName + " IS NULL";
				
				stmt = connection.prepareStatement(sql, true);
				// The time is read once and bound with the column's type, so every updated row
				// gets the same value.
				translator.bindVariable(stmt, 1, DateUtils.getNow(), lastUpdatedMapping.getColumnType());
				stmt.executeUpdate();
			}
		
		} catch (Exception e) {
			// Catches any Exception, runtime ones included, from the whole step.
			throw new DatabaseException("FailedToUpdate", "Failed to update item.", e);

		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
	}
}
