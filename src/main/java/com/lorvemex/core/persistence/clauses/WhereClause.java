package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.IKeyGenerator;
import com.lorvemex.core.persistence.KeyGenerator;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * This class implements a simple where clause, which has a set of fields
 * to restrict on, each of which must be equal to a provided value. Multiple
 * restriction fields will be put together using "AND".
 * 
 */
public class WhereClause implements IWhereClause {
	/**
	 * The property mappings
	 */
	private IPropertyMappings mappings = null;
	
	/**
	 * @param mappings Sets the mappings to match
	 */
	public WhereClause(IPropertyMappings mappings) {
		super();
		
		this.mappings = mappings;
	}

	/**
	 * @return the mappings - could be overridden
	 */
	protected IPropertyMappings getMappings() {
		return mappings;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.clauses.IWhereClause#getSQL()
	 */
	public String getSQL() {
		// Builds "col1=? AND col2=?" from the key mappings only, in iteration order. With no key
		// mappings the result is an empty string, which callers then append as a where clause.
		Iterator<IPropertyMapping> iter = mappings.getPropertyMappings().iterator();
		StringBuffer whereClause = new StringBuffer();
		boolean first = true;
		
		//Iterate through each of the mappings, adding the key ones
		while(iter.hasNext()) {
			IPropertyMapping mapping = iter.next();
			//Is it a key?
			if(mapping.getIsKey()) {
				//does it need an AND
				if(!first) {
					whereClause.append(" AND ");
				}
				//The column to restrict on
				whereClause.append(mapping.getColumnName());
				
				//Compare for equality
				whereClause.append('=');
				
				//Placeholder for the bound value
				whereClause.append('?');
				
				//Obviously, not first any more
				first = false;
			}
		}
		return whereClause.toString();	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.persistence.clauses.IWhereClause#bindData(com.lorvemex.core.database.queryTranslators.IQueryTranslator, java.sql.PreparedStatement, java.lang.Object)
	 */
	public void bindData(	IQueryTranslator translator, 
							PreparedStatement stmt, 
							Object key) 
													throws 	SQLException, 
															DatabaseException {
		// JDBC parameter indexes start at 1, and each key mapping takes the next index in the same
		// order getSQL emitted its placeholders, so both loops must filter and iterate
		// identically.
		int count = 1; //Parameters are bound in the same order as getSQL adds them
		
		//Iterate through key fields
		Iterator<IPropertyMapping> keyIter = mappings.getPropertyMappings().iterator();
		// Two key mappings bind parameters 1 and 2, matching "a=? AND b=?". Skipping a key here
		// would shift every later value onto the wrong column.
		while(keyIter.hasNext()) {
			IPropertyMapping mapping = keyIter.next();
			
			//Is it a key
			if(mapping.getIsKey()) {
				//Get key generator
				IKeyGenerator keyGenerator = KeyGenerator.getInstance(KeyType.ENTITY);
				
				//Bind the generated key value using the column type
				translator.bindVariable(stmt, count++, keyGenerator.generateKey(key, mapping), mapping.getColumnType());
			}
		}
	}
}
