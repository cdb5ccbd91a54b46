package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.StringUtils;

/**
 * Contains Query information (and associated getters and setters) used only when joining to a 
 * table
 *
 */
public class JoinTableQuery extends JoinQuery implements IJoinTableQuery
{
	private String tableName = "";

	public JoinTableQuery(IQueryTranslator translator, LockType lockType) 
	{
		super(translator, lockType);
	}
	
	/**
	 * Set the name of the table being joined to the parent query
	 * @param tableName The name of the table to add to the parent query
	 */
	@Override
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
	
	/**
	 * Get the name of the table being joined to the parent query
	 * @return The name of the table added to the parent query
	 */
	@Override
	public String getTableName()
	{
		return tableName;
	}

	@Override
	public void addJoinClauseSQL(StringBuilder out) throws DatabaseException
	{
	    // Both names are required, because every join condition qualifies the parent side with
	    // parentAlias.
	    if (StringUtils.isEmpty(tableName))
	    {
	        throw new DatabaseException("ConfigurationError", "Table name not specified on query");
	    }
	    
	    if (StringUtils.isEmpty(parentAlias))
	    {
	        throw new DatabaseException("ConfigurationError", "Parent table alias not specified on query");
	    }
	    
		out.append(translator.getJoinSyntax(joinType));
		out.append(translator.escapeReservedWords(tableName));
		out.append(" ");
		out.append(translator.escapeReservedWords(alias));
		out.append(" ON (");
		
		boolean first = true;
        String fromAlias = null;
		// With no join clauses, this produces "ON ()".
		for (JoinQuery.JoinClause clause: joinClauses)
		{
			if (!first)
				out.append(" AND ");
			
			out.append("(");

            // Set the from alias to be the parent if this isn't an aliased join clause
            if (clause instanceof JoinQuery.AliasedJoinClause)
            {
                JoinQuery.AliasedJoinClause aliasedClause = (JoinQuery.AliasedJoinClause) clause;
                fromAlias = aliasedClause.getFromAlias();
                
                // Set to the parent alias if the from alias has not been set
                if (fromAlias == null)
                    fromAlias = parentAlias; 
            }
            else
            {
                fromAlias = parentAlias;
            }

            // The from alias is not escaped in the equality test, although it is escaped in the
            // allowNull test below.
            out.append(fromAlias);
            out.append(".");
            out.append(translator.escapeReservedWords(clause.getFromColumnName()));
			out.append(" = ");
			out.append(translator.escapeReservedWords(alias));
			out.append(".");
			out.append(translator.escapeReservedWords(clause.getToColumnName()));
			
			// Check if the column can be null 
			if (clause.getAllowNull())
			{
			    // With allowNull, two nulls also match. For example: "(p.a = t.b OR (p.a IS NULL
			    // AND t.b IS NULL))".
			    out.append(" OR (");
			    out.append(translator.escapeReservedWords(fromAlias));
			    out.append(".");
			    out.append(translator.escapeReservedWords(clause.getFromColumnName()));
			    out.append(" IS NULL AND ");
                out.append(alias);
			    out.append(".");
			    out.append(translator.escapeReservedWords(clause.getToColumnName()));
			    out.append(" IS NULL)");
			}
			
			out.append(")");
			first = false;
		}
		out.append(")");
	}

    @Override
    protected String getAliasPrefixForDataColumns()
    {
        // Used as the alias prefix only when no join alias is set.
        return tableName;
    }
}
