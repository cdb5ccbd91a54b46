/*
 * Builds a comma-separated column list from every property mapping, in the order
 * getPropertyMappingsEntityTypeFirst yields them.
 */
package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;

import java.util.Iterator;

/**
 * SelectClause for use retrieving
 * column SQL based on entity mappings.
 */
public class SelectClause {

	private IPropertyMappings mappings = null;

	public SelectClause(IPropertyMappings mappings) {
		this.mappings = mappings;
	}

	/**
	 * Return the SQL for the mappings
	 */
	public String getSQL() {
		// No mapping is filtered out, unlike in the insert and update clauses; code reading the
		// result set must follow this same column order.
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappingsEntityTypeFirst();
		StringBuffer selectClause = new StringBuffer();
		
		boolean first = true;
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (!first) selectClause.append(',');
			
			selectClause.append(mapping.getColumnName());
			
			first = false;
		}
		
		return selectClause.toString();
	}
}
