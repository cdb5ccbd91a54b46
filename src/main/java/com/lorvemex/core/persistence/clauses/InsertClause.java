/*
 * Produces the column and placeholder lists of an INSERT and binds an entity's values into them,
 * driven by a set of property mappings. getSQL and bindData skip the same mappings, those with
 * persistence type 1, and keep the mapping order, so the Nth placeholder receives the Nth bound
 * value. Each value comes from the clock, the entity's serialized XML, a key generator or the
 * entity's getter, depending on flags on its mapping.
 */
package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.persistence.IKeyGenerator;
import com.lorvemex.core.persistence.KeyGenerator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * InsertClause for use generating SQL and
 * binding data for insert SQL statements
 * based on IEntityMapping instances. 
 */
public class InsertClause implements IInsertClause {

	private IPropertyMappings mappings = null;

	public InsertClause(IPropertyMappings mappings) {
		this.mappings = mappings;
	}

	/**
	 * Return the SQL for the mappings
	 */
	public String getSQL() {
		// For mappings id, name and one of persistence type 1, the result is "(id,name) VALUES
		// (?,?)"; with no eligible mappings it is "() VALUES ()".
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		StringBuffer columnClause = new StringBuffer();
		StringBuffer valuesClause = new StringBuffer();
		
		columnClause.append('(');
		valuesClause.append('(');
		
		boolean first = true;
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1) {
				if (!first) {
					columnClause.append(',');
				}
				if (!first) {
					valuesClause.append(',');
				}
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
	 * Bind the properties from the entity
	 */
	public void bindData(IQueryTranslator translator, PreparedStatement stmt, Object entity) throws SQLException, DatabaseException {
		int count = 1;
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1) {
				Object result = null;
				// A mapping that is not applicable to this entity still consumes its placeholder
				// and is bound as null.
				if (DatabaseUtils.isPropertyApplicable(mapping, entity)) {
					// The checks run in a fixed priority: timestamp, then whole-object XML, then
					// generated primary key, then getter.
					if (mapping.getIsTimestamp()) {
							result = new Date();
					} else if (mapping.getIsObjectXML()) {
						try {
							
							result = XMLSerializerUtil.getInstance().getXML((IXMLSerializable)entity);
						} catch (XMLSerializationException xse) {
							throw new DatabaseException("ConfigurationError"
									, "Failed to get xml for entity. Check configuration.", xse);
						}
					} else if (mapping.getIsPrimaryKey() && mappings instanceof IEntityMapping) {
						// Key generation only happens when the mappings are a full entity mapping,
						// whose primary key type picks the generator; otherwise a primary key
						// falls through and is read through its getter.
						IKeyGenerator keyGenerator = KeyGenerator.getInstance(((IEntityMapping)mappings).getPrimaryKeyType());
						result = keyGenerator.generateKey(entity, mapping);
					} else {
						try {
							result = PropertyAccessFunctions.invokeGetter(entity, mapping.getPropertyName());
							
							// A last-updated column with no value set on the entity is filled with
							// the current time.
							if (result == null && mapping.getIsLastUpdated()) {
								result = new Date();
							}
						} catch (IllegalArgumentException e) {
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
