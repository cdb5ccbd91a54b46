/*
 * Builds a WHERE condition over every primary-key column of a set of property mappings and binds
 * one key value to all of its placeholders. getSQL and bindData walk the mappings in the same
 * order, so the placeholder positions line up.
 */
package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * GUIDKeyWhereClause for use generating and
 * binding data for GUID keys. 
 */
public class GUIDKeyWhereClause implements IWhereClause {

	private IPropertyMappings mappings = null;

	public GUIDKeyWhereClause(IPropertyMappings mappings) {
		this.mappings = mappings;
	}
	
	protected IPropertyMappings getMappings() {
		return this.mappings;
	}

	/**
	 * Return the key based SQL for the mappings
	 */
	public String getSQL() {
		// Columns are joined with AND; for key columns a and b the result is "a=? AND b=?", and
		// with no key columns it is empty.
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		StringBuffer whereClause = new StringBuffer();
		boolean first = true;
		
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getIsPrimaryKey()) {
				if (!first) whereClause.append(" AND ");
				
				whereClause.append(mapping.getColumnName());
				whereClause.append('=');
				whereClause.append('?');
				
				first = false;
			}
		}
		
		return whereClause.toString();
	}

	/**
	 * Bind the GUID from the key
	 */
	public void bindData(IQueryTranslator translator, PreparedStatement stmt, 
			Object key) throws SQLException, DatabaseException {
		// The same key object is bound to every primary-key placeholder, starting at index 1, and
		// the translator converts it according to each column's type.
		int count = 1;
		Iterator<IPropertyMapping> keyIter = mappings.getPropertyMappings().iterator();
		while (keyIter.hasNext()) {
			IPropertyMapping mapping = keyIter.next();
			if (mapping.getIsPrimaryKey()) {
				translator.bindVariable(stmt, count++, key, mapping.getColumnType());
			}
		}
	}
}
