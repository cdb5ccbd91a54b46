/*
 * Supplies the SET list and parameter values of an UPDATE for an entity, reusing the inherited
 * where-clause SQL for the condition. The SET list holds every mapping that is neither of
 * persistence type 1 nor a primary key. bindData binds those values first and then the values of
 * all key mappings, so the statement must place the SET placeholders before the WHERE
 * placeholders.
 */
package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.persistence.IKeyGenerator;
import com.lorvemex.core.persistence.KeyGenerator;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * UpdateClause for use generating SQL and
 * binding data for update SQL statements
 * based on IEntityMapping instances. 
 */
public class UpdateClause extends WhereClause implements IUpdateClause {

	public UpdateClause(IPropertyMappings mappings) {
		super(mappings);
	}

	/**
	 * Return the where SQL for the mappings
	 */
	public String getWhereSQL() {
		return getSQL();
	}

	/**
	 * Return the update SQL for the mappings
	 */
	public String getUpdateSQL() {
		// For mappings id (primary key), name and updated, the result is "name=?,updated=?".
		Iterator<IPropertyMapping> iter = getMappings().getPropertyMappings().iterator();
		StringBuffer updateClause = new StringBuffer();
		
		boolean first = true;
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1 && !mapping.getIsPrimaryKey()) {
				if (!first) updateClause.append(',');
				
				updateClause.append(mapping.getColumnName());
				updateClause.append('=');
				updateClause.append('?');
				
				first = false;
			}
		}
		
		return updateClause.toString();
	}

	/**
	 * Bind the properties from the entity
	 */
	public void bindData(IQueryTranslator translator, PreparedStatement stmt, Object entity, Object key) throws SQLException, DatabaseException {
		int count = 1;
		Iterator<IPropertyMapping> iter = getMappings().getPropertyMappings().iterator();
		while (iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			if (mapping.getPersistenceType() != 1 && !mapping.getIsPrimaryKey()) {
				Object result = null;
				// Value selection matches the insert clause except that primary keys never reach
				// here; an inapplicable mapping is bound as null.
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
							result = PropertyAccessFunctions.invokeGetter(entity, mapping.getPropertyName());
							
							if (result == null && mapping.getIsLastUpdated()) result = new Date();
						} catch (IllegalArgumentException e) {
							throw new DatabaseException("ConfigurationError"
									, "Failed to bind data using reflection. Check configuration.", e);
						}
					}
				}
				
				translator.bindVariable(stmt, count++, result, mapping.getColumnType());
			}
		}
		
		// Key placeholders follow the SET ones; with the example above, name is index 1, updated
		// is index 2 and, if id is also flagged as a key, its generated value is index 3.
		Iterator<IPropertyMapping> keyIter = getMappings().getPropertyMappings().iterator();
		while (keyIter.hasNext()) {
			IPropertyMapping mapping = keyIter.next();
			if (mapping.getIsKey()) {
				// Each key value is produced by the ENTITY-type generator from the entity itself,
				// so the order of key mappings must match the order of placeholders in the
				// inherited WHERE SQL.
				IKeyGenerator keyGenerator = KeyGenerator.getInstance(KeyType.ENTITY);
				translator.bindVariable(stmt, count++, keyGenerator.generateKey(entity, mapping), mapping.getColumnType());
			}
		}
	}
}
