/*
 * Generates an INSERT column and placeholder list for a sub entity and binds its values, taking
 * foreign-key columns from the parent object. getSQL and bindData both skip mappings of
 * persistence type 1 and walk the mappings in one order, so each value lands on its matching
 * placeholder. Unlike the top-level insert, no key generator is used: key values come from
 * getters.
 */
package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * SubEntityInsertClause for use generating SQL and
 * binding data for insert sub entity statements
 * based on IEntityMapping instances. 
 */
public class SubEntityInsertClause implements ISubEntityInsertClause {

	private IPropertyMappings mappings = null;

	public SubEntityInsertClause(IPropertyMappings mappings) {
		this.mappings = mappings;
	}

	/**
	 * Return the SQL for the sub entity mappings
	 */
	public String getSQL() {
		// For mappings parentId (foreign key), name and one of persistence type 1, the result is
		// "(parentId,name) VALUES (?,?)".
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		StringBuffer columnClause = new StringBuffer();
		StringBuffer valuesClause = new StringBuffer();
		
		columnClause.append('(');
		valuesClause.append('(');
		
		boolean first = true;
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1) {
				if (!first) columnClause.append(',');
				if (!first) valuesClause.append(',');
				
				columnClause.append(mapping.getColumnName());
				valuesClause.append('?');
				
				first = false;
			}
		}
		
		columnClause.append(')');
		valuesClause.append(')');
		
		columnClause.append(" VALUES ");
		columnClause.append(valuesClause);
		return columnClause.toString();
	}

	/**
	 * Bind the properties from the sub entity
	 */
	public void bindData(IQueryTranslator translator, PreparedStatement stmt, 
			Object parent, Object entity) throws SQLException, DatabaseException {
		int count = 1;
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1) {
				Object result = null;
				// Applicability is judged on the sub entity even for foreign-key columns read from
				// the parent; an inapplicable mapping is bound as null but keeps its position.
				if (DatabaseUtils.isPropertyApplicable(mapping, entity)) {
					if (mapping.getIsTimestamp()) {
							result = new Date();
					} else if (mapping.getIsObjectXML()) {
						try {
							result = XMLSerializerUtil.getInstance().getXML((IXMLSerializable)entity);
						} catch (XMLSerializationException xse) {
							throw new DatabaseException("ConfigurationError"
									, "Failed to get xml for entity. Check configuration.", xse);
						}
					} else {
						try {
							// Foreign-key values are read from the parent under the same property
							// name, so the parent must expose a getter with that name.
							if (mapping.getIsForeignKey()) {
								result = PropertyAccessFunctions.invokeGetter(parent, mapping.getPropertyName());
							} else {
								result = PropertyAccessFunctions.invokeGetter(entity, mapping.getPropertyName());
							}
							
							// A last-updated column that is still null falls back to the current
							// time.
							if (result == null && mapping.getIsLastUpdated()) result = new Date();
						} catch (IllegalArgumentException e) {
							// Reflection failures signalled as IllegalArgumentException are
							// reported as configuration errors.
							throw new DatabaseException("ConfigurationError"
									, "Failed to bind data using reflection. Check configuration.", e);
						}
					}
				}
				
				translator.bindVariable(stmt, count++, result, mapping.getColumnType());
			}
		}
	}
}
