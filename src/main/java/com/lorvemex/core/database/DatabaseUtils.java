package com.lorvemex.core.database;

import com.lorvemex.core.database.list.ICollectionJoin;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.database.list.ISubClassJoin;
import com.lorvemex.core.database.list.ISubEntityJoin;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.ICollectionMapping;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IJoinMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMappings;
import com.lorvemex.core.persistence.mapping.ISubClassJoinMapping;
import com.lorvemex.core.persistence.mapping.ISubEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.namespace.QName;

/**
 * <p>Description: Provides common and useful methods where ever possible, 
 *  especially null safe methods for closing resources. <p/>
 */
public class DatabaseUtils
{
  // Resultset list joins separator
  public static final String JOIN_SEPARATOR = ":";
  private static Logger log = Logger.getLogger(DatabaseUtils.class.getName());

  /**
   * Any of these characters unquoted switches stripQueryData into operand mode, where digits are
   * dropped until a letter or other non-operator character appears.
   */
  private final static String OPERATOR_CHARS = "=<>!(,";

  // Prevent instance creation of this class for all the methods are static.
  private DatabaseUtils() {
  };

  /**
   * Null-safe method to close <code>ResultSet</code> If the argument is null,
   * this method does nothing.
   * 
   * @param rs
   *          the resultset to be closed
   */
  public static void safeCloseResultSet(ResultSet rs) {
    if (rs != null)
      safeClose(rs);
  }

  /**
   * Null-safe method to close <code>Statement</code> If the argument is null,
   * this method does nothing.
   * 
   * @param stmt
   *          the statement to be closed
   */
  public static void safeCloseStatement(Statement stmt) {
    if (stmt != null)
      safeClose(stmt);
  }

  /**
   * Null-safe method to close <code>IDataAccessSession</code> If the argument is null,
   * this method does nothing.
   * 
   * @param session
   *          the session to be closed
   */
  public static void safeClose(IDataAccessSession session) {
    if (session != null)
      DatabaseUtils.safeClose((AutoCloseable)session);
  }

  /**
   * Null-safe method to close <code>AutoCloseable</code> If the argument is null, this
   * method does nothing.
   */
  public static void safeClose(AutoCloseable closable) {
    if (closable == null)
      return;

    // Close failures are logged and swallowed, so cleanup code can go on to release other
    // resources.
    try {
      closable.close();
    } catch (Exception ex) {
      log.log(Logger.LOG_ERROR, ("Failed to close " + closable.getClass().getSimpleName()), ex);
    }
  }

  /**
   * Null-safe method to commit <code>ITransaction</code> If the argument is null, this
   * method does nothing.
   * 
   * @param transaction
   *          the Transaction to be committed.
   */
  public static void safeCommit(IDataAccessTransaction transaction) {
    if (transaction == null)
      return;

    // A failed commit is only logged. Callers that need to know whether the commit took effect
    // must call commit directly.
    try {
      transaction.commit();
    } catch (Exception ex) {
      log.log(Logger.LOG_ERROR, "Failed to commit Transaction", ex);
    }
  }

  /**
   * Null-safe method to rollback <code>ITransaction</code> If the argument is null,
   * this method does nothing.
   * 
   * @param transaction
   *          the Transaction to be rolled back.
   */
  public static void safeRollback(IDataAccessTransaction transaction) {
    if (transaction == null)
      return;

    try {
      transaction.rollback();
    } catch (Exception ex) {
      log.log(Logger.LOG_ERROR, "Failed to roll back Transaction", ex);
    }
  }

  
	/**
	 *  Method to check if a propertyMapping is applicable for the provided entity.  If this property has an applicable class we need to see if this entity
	 *  is an instance of that class.  But applicability of properties can be based on the property themselves, not just the entity.
	 */
	public static boolean isPropertyApplicable(IPropertyMapping mapping, Object entity) throws DatabaseException
	{
		// We may have limited applicability of this property if an applicable class is configured
		if ( !StringUtils.isEmpty(mapping.getApplicableClassName()) )
		{
			try
			{
				Object obj;

				// If we have got an applicable property to check then read this else just check this entity is an instance of the allowed class.
				if ( StringUtils.isEmpty(mapping.getApplicablePropertyName()))
					obj = entity;
				else
					obj = PropertyAccessFunctions.invokeGetter(entity, mapping.getApplicablePropertyName());

				// A null entity or a null applicable property value matches no class, so the
				// property is then reported as not applicable.
				if ( obj != null )
				{
					Class[] classes = mapping.getApplicableClasses();
					for (Class l_class: classes )
					{
						if ( l_class.isAssignableFrom(obj.getClass()))
							return true;
					} 
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new DatabaseException ("ConfigurationError", "Failed to read applicable property " + mapping.getApplicablePropertyName(), e);   
			}
			catch (Exception e)
			{
				throw new DatabaseException ("ConfigurationError", "Failed to instantiate interface class " +
				                    mapping.getApplicableClassName() + " for property " + mapping.getPropertyName() , e);   
			}
			return false;
		}

		return true;
	}
    
	/**
	 * Returns the provided SQL with string literals and numeric operands removed.
	 * @param sql
	 * @return
	 */
    public static String stripQueryData(String sql)
    {
        // Single quotes toggle literal mode and are themselves kept, so 'abc' becomes '' and the
        // quoting stays visible. A doubled quote inside a literal toggles twice, leaving the state
        // unchanged, and its content is dropped the same way.
        boolean bInsideStringLiteral = false;
        boolean bInsideOperand = false;

        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < sql.length(); n++)
        {
            char curChar = sql.charAt(n);
            if (curChar == '\'')
            {
                if (bInsideStringLiteral) 
                    bInsideStringLiteral = false;
                else
                    bInsideStringLiteral = true;
            }
            else if (!bInsideStringLiteral)
            {
                if (!bInsideOperand)
                {
                    // if we reach any of these we are starting to get into an operand
                    // so ignore spaces
                    if (OPERATOR_CHARS.indexOf(curChar) >= 0)
                        bInsideOperand = true;

                    sb.append(curChar);
                }
                else
                {
                    // Only digits are dropped in operand mode; spaces and operator characters are
                    // kept. For example "a = 12 AND b IN (3, 4)" becomes "a =  AND b IN (, )".
                    if (Character.isDigit(curChar))
                        continue;   // ignore this character

                    // A letter or other non-operator character ends operand mode, so digits inside
                    // names that follow, such as col2 after "= ", are kept.
                    if (!Character.isSpaceChar(curChar) && OPERATOR_CHARS.indexOf(curChar) == -1)
                    {
                        // as soon as we reach an unquoted non-space, non-operator character
                        // we know we failed to find a literal
                        bInsideOperand = false;
                    }
                    sb.append(curChar);
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * This will search the propertyMappings looking for that same property as the compressed mapping provided but which is not compressed
     * @param mappings
     * @param mapping
     * @return
     */
    public static IPropertyMapping getUncompressedMapping(IPropertyMappings mappings, IPropertyMapping mapping)
    {
        // Every mapping passed in, and every mapping in the list, is cast without a check, so all
        // of them must implement ICompressedPropertyMapping or a ClassCastException follows.
        // isCompressedMapping is the test for this.
        if (((ICompressedPropertyMapping)mapping).getCompressInSeparateColumn())
            return mapping;
        
        for (IPropertyMapping prop : mappings.getPropertyMappings())
        {
            if (prop.getPropertyName().equals(mapping.getPropertyName())
                && ((ICompressedPropertyMapping)prop).getCompressInSeparateColumn())
            {
                return prop; 
            }
        }
        // If no separate uncompressed mapping exists, the mapping passed in is returned unchanged
        // rather than null.
        return mapping;
    }
    
    /**
     * This search the property mappings looking for that same property but which is a compressed mapping.
     * @param mappings
     * @param mapping
     * @return
     */
    public static IPropertyMapping getCompressedMapping(IPropertyMappings mappings, IPropertyMapping mapping)
    {
        if (((ICompressedPropertyMapping)mapping).getCompressionOfAnotherColumn())
            return mapping;
        
        for (IPropertyMapping prop : mappings.getPropertyMappings())
        {
            if (prop.getPropertyName().equals(mapping.getPropertyName())
                && ((ICompressedPropertyMapping)prop).getCompressionOfAnotherColumn())
            {
                return prop; 
            }
        }
        // If no mapping for the same property holds the compressed copy, the mapping passed in is
        // returned unchanged.
        return mapping;
    }
    
    public static boolean isCompressedMapping(IPropertyMapping mapping)
    {
        return mapping instanceof ICompressedPropertyMapping;
    }
    
    /**
     * <p>Description: Get the join mapping from the given Entity join mapping.<p/> 
     * 
     * Join mapping can be either be entity or collection mapping.
     * 
     * @param entityJoin
     * @param entityMapping
     * @return
     * @throws DatabaseException
     */
    public static IPropertyMappings getJoinMapping (IEntityJoin entityJoin, IEntityMapping entityMapping) 
    		throws DatabaseException
    {
        if ( entityJoin instanceof ISubEntityJoin )
        {
    		QName entityQName = entityJoin.getEntityQName();
    		QName subEntityQName = ((ISubEntityJoin)entityJoin).getSubEntityQName();
    		
    		// Entity mapping can be a sub-entity, hence check if the entity mapping is for given entity. 
    		if( entityQName.equals(entityMapping.getEntityQName()) )
    		{
    			return getSubEntityJoinMapping(entityMapping, subEntityQName);
    		}

    		// For nested joins, we have to pull the join mapping from the join entity mapping.
    	    IEntityMapping joinEntityMapping = MappingManager.getInstance().getMapping(entityQName);
    	    return getSubEntityJoinMapping(joinEntityMapping, subEntityQName);
        }
        else if(entityJoin instanceof ICollectionJoin)
        {
        	String collectionId = ((ICollectionJoin)entityJoin).getCollectionId();
        	ICollectionMapping colMapping = entityMapping.getCollectionMapping(collectionId);  
        	if( colMapping == null )
            {
                throw new DatabaseException ("ConfigurationError", "Failed to find collection with id: " + collectionId);
            }
        	return colMapping;
        }       
        else if (entityJoin instanceof ISubClassJoin)
        {
            ISubClassJoin subClassJoin = (ISubClassJoin)entityJoin;
        
            // If we have a join mapping there just return that
            if (subClassJoin.getSubClassJoinMapping() != null)
                return subClassJoin.getSubClassJoinMapping();
            
            // Find the subclass join JoinMapping 
            IEntityMapping joinMappings = null;
            
            if (entityJoin.getEntityQName().equals(entityMapping.getEntityQName()))
                joinMappings = entityMapping;
            else
                // For nested joins, we have to pull the join mapping from the join entity mapping.
                joinMappings = getEntityJoinMapping(entityJoin);
            
            ISubClassJoinMapping scJoinMapping = getSubClassJoinMapping (joinMappings,subClassJoin.getSubClassEntityQName());
            if (scJoinMapping != null)
                return scJoinMapping;
            
            throw new DatabaseException ("ConfigurationError", "Failed to get sub class join mappings for '" + subClassJoin.getSubClassEntityQName() + "'");
        }
        else if( entityJoin != null )
        {
        	IEntityMapping joinMappings = getEntityJoinMapping(entityJoin);
        	// The identity comparison is true only when the join's own mapping is the entity
        	// mapping passed in. In that case a subclass join mapping with the entity's name takes
        	// precedence over the plain entity mapping.
        	if(joinMappings == entityMapping)
        	{
        	    // Cut off subclass mappings at the top of the tree
        	    ISubClassJoinMapping scJoinMapping = getSubClassJoinMapping (joinMappings,entityJoin.getEntityQName());
        	    if (scJoinMapping != null)
        	        return scJoinMapping;
        	}
        	return joinMappings;            
        }
    	
    	// A null entityJoin falls through every instanceof test and yields null rather than an
    	// exception.
    	return null;
    }

	/**
	 *  Find the SubEntity join properties from the given entity mapping.
	 */
	private static IEntityMapping getSubEntityJoinMapping(IEntityMapping entityMapping, QName subEntityQName) throws DatabaseException
	{
	    // A null entity mapping, for example when the entity name is not registered with
	    // MappingManager, is reported as a missing sub-entity rather than a NullPointerException.
	    if ( entityMapping != null )
	    {
	        for( ISubEntityMapping entityMaping : entityMapping.getSubEntities() )
	        {
	            if( entityMaping.getMappedEntityQName().equals(subEntityQName) )
	                return entityMaping;
	        }
	    }
	    throw new DatabaseException ("ConfigurationError", "Failed to find sub entity mapping for: " + subEntityQName);
	}
	
	private static IEntityMapping getEntityJoinMapping(IEntityJoin entityJoin) throws DatabaseException
	{
	      IEntityMapping joinMappings = entityJoin.getJoinMapping();

	      // A mapping held by the join itself is preferred over the global MappingManager lookup.
	      if (joinMappings == null)
	        joinMappings = MappingManager.getInstance().getMapping (entityJoin.getEntityQName());   	    

	      if (joinMappings == null)
	    	{
	    	  throw new DatabaseException ("ConfigurationError", "Failed to get join mappings for '" + entityJoin.getEntityQName() + "'");
	    	}
	      return joinMappings;
	}

    public static ISubClassJoinMapping getSubClassJoinMapping(IEntityMapping entityMapping, QName subclassQName)
    {
        if (entityMapping == null || subclassQName == null)
            return null;

        for (IJoinMapping joinMapping : entityMapping.getJoinMappingList())
        {
            if (joinMapping instanceof ISubClassJoinMapping)
            {
                ISubClassJoinMapping subclassJoinMapping = (ISubClassJoinMapping)joinMapping;
                // The remapped name is compared as well, so a subclass configured under a
                // namespace that XMLNamespaces remaps still matches the requested name.
                if (subclassJoinMapping.getSubClassQName().equals(subclassQName) ||
                        XMLNamespaces.getRemappedName(subclassJoinMapping.getSubClassQName()).equals(subclassQName))
                {
                    return subclassJoinMapping;
                }
            }
        }

        return null;
    }  
	
    /**
     * Concatenate the joinId onto the property separated by the JOIN_SEPARATOR
     * @param joinId
     * @param prop
     * @return
     */
    public static String createJoinProperty(String joinId, String prop)
    {
        return joinId + JOIN_SEPARATOR + prop;
    }
       
    /**
     * Determine if the property belongs to a joined entity based on the existence
     * of a join Seperator.
     * @param property
     * @return
     */
    public static boolean isJoinReference(String property)
    {
        return property.indexOf(JOIN_SEPARATOR) != -1;
    }
             
    /**
     *  Return the join Id from the join property.
     *  If the property does not contain [joinId:statsPropertyName] then null is returned (e.g. the property is not 
     *  a joined property).
     *  This code will ignore any part of a property expression enclosed in brackets. 
     */
    public static String extractJoinId(String propertyExpression)
    {
        // Each pass keeps the text after the first '(' and drops the last character, assumed to be
        // the matching ')'. For example "MAX(j1:amount)" becomes "j1:amount", giving the join id
        // "j1".
        while (propertyExpression.indexOf('(') != -1)
            propertyExpression = propertyExpression.substring (propertyExpression.indexOf('(')+1, propertyExpression.length()-1);
        
        int index = propertyExpression.indexOf(JOIN_SEPARATOR);
        if ( index != -1)
        {
            return propertyExpression.substring(0,index);
        }

        return null;
    }

    /**
     *  Return the bit after the JOIN_SEPARATOR, or the alias if the expression has one.
     *  If the property does not contain [joinId:statsPropertyName] then the property itself is returned (e.g. the property is not 
     *  a joined property).
     *  This code will ignore any part of a property expression enclosed in brackets. 
     */
    public static String extractJoinedProperty(String propertyExpression)
    {
        // An alias takes precedence over everything else, so "SUM(j1:qty) AS total" returns
        // "total". The alias match is case-insensitive and needs spaces on both sides of AS.
        int aliasIndex = propertyExpression.toUpperCase().indexOf(" AS ");
        if ( aliasIndex != -1)
            return propertyExpression.substring(aliasIndex + " AS ".length());
        
        while (propertyExpression.indexOf('(') != -1)
            propertyExpression = propertyExpression.substring(propertyExpression.indexOf('(')+1, propertyExpression.length()-1);
        
        // Only the first separator splits the expression, so "a:b:c" yields "b:c".
        int index = propertyExpression.indexOf(JOIN_SEPARATOR);
        if ( index != -1)
        {
            return propertyExpression.substring (index+1);
        }

        return propertyExpression;
    }
    
    /**
     * Get the Column Name from the Result Set meta data. Will return the column label if present else, column name.
     * Column label will be present for SQL statements such as
     *          "Select QueryID As Query ID From WebSearchQueries"
     * Here, 'Query Id' is the column label and 'QueryID' is the database column name.
     * 
     * @param metaData The ResultSet meta data
     * @param colIndex The column index to extract the name from.
     *  
     * @return The column label if present else returns column name
     * @throws SQLException
     */
    public static String getColumnNameFromRSMetaData(ResultSetMetaData metaData, int colIndex) throws SQLException
    {
        String name = metaData.getColumnName(colIndex);
        String label = metaData.getColumnLabel(colIndex);
        // A label equal to the column name changes nothing, so name and label only differ when the
        // query aliases the column.
        if (label != null && !label.equals(name))
            name = label;
        return name;
    }
    
    /**
     * Determine if an operation failure is transient. If this passes we should retry this
     * action until this is concurrence or retry count is exceeded.
     * 
     * @param errorCode: The lorvemex error Code associated with this exception.
     * @return
     */
    public static boolean isDatabaseTransientError (String errorCode)
    {
        return "LOCKED".equals(errorCode)
                || "LockedByUser".equals(errorCode)
                || "FailedToConnect".equals(errorCode)
                || "FailedToGetConnection".equals(errorCode);
    }
}
