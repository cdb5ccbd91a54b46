package com.lorvemex.core.database.query;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IConfiguredFilterClause;
import com.lorvemex.core.database.list.IFilterClause;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A simple delete query builder.
 * 
 * @see com.lorvemex.core.database.query.IDeleteQueryBuilder
 * 
 *
 */
public class DeleteQueryBuilder extends FilterQueryBuilder implements IDeleteQueryBuilder {
	/** Cache of filter clauses to use */
	private IFilterClause[] filterClauses = null;

	/** The query for this builder. */
	private IDeleteQuery query = null;
	private boolean useTableAliases = false;

	/**
	 * Constructor.
	 * 
	 * @param mapping The entity mapping for the SQL
	 * @param listMetaData The search criteria used to filter the search.
	 * @param translator The query translator to use when generating the SQL queries.
	 */
	public DeleteQueryBuilder(IEntityMapping mapping, IListMetaData listMetaData, IQueryTranslator translator) {
		super(mapping, listMetaData, translator);
	}


	/**
	 * Returns the delete query, constructing it if it hasn't been already.
	 * 
	 * @return The delete query.
	 * @throws DatabaseException 
	 */
	public IDeleteQuery getDeleteQuery() throws DatabaseException {
		// Built once on first request; later calls reuse the same query and filter cache.
		if (query == null)
			prepareQuery();
		return query;
	}

	/**
	 * Prepares the query by setting up the table aliases and filter clauses.
	 * 
	 * @throws DatabaseException If there is a problem setting up the query.
	 */
	protected void prepareQuery() throws DatabaseException {
		// The alias flag must be set before filter clauses are built, as they depend on it.
		useTableAliases = checkUseTableAliases(mapping);
		filterClauses = getFilterClauses(mapping, useTableAliases);
		query = constructQuery(
				translator,
				mapping,
				filterClauses,
				useTableAliases);
	}
	
	/**
	 * Constructs the delete query.
	 * 
	 * @param translator The query translator to use when building the SQL query.
	 * @param mapping The entity mapping which provides details of the 
	 * 		  table to delete from.
	 * @param filterClauses The filter clauses for the query.
	 * @param useTableAliases Whether column names should should be aliased with the
	 * 		  relevant table aliases when referring to them.
	 * @return The delete query.
	 * @throws DatabaseException If there is a problem generating the SQL statement.
	 */
	protected IDeleteQuery constructQuery(IQueryTranslator translator,
			IEntityMapping mapping,
            IFilterClause[] filterClauses,
            boolean useTableAliases) throws DatabaseException {
		// Built without page info, so deletes from this builder are not limited.
		IDeleteQuery query = new DeleteQuery(translator);
		
		query.setTableName(getFromClause(mapping, translator, useTableAliases));
		
		for (IFilterClause clause : filterClauses) {
			IConfiguredFilterClause configuredClause;
			if (clause instanceof IConfiguredFilterClause) {
				configuredClause = (IConfiguredFilterClause)clause;
				// Custom-query filters are left out of the delete WHERE clause.
				if (configuredClause.isCustomQueryFilter()) {
					// This filter should go into the WHERE clause of the subquery.
					continue;
				}
			}

			query.addFilter(clause);
		}
		return query;
	}


	/**
	 * Bind parameters to a Prepared Statement.
	 * 
	 * @param offset
	 *            A value that will be added to all parameter ids. Used for calls
	 *            to Prepared Statements.
	 * @param pstmt
	 *            The Prepared Statement whose parameters will be bound.
	 * @param pagedStatement
	 *            The boolean indicating whether this is a paged statement or not
	 * @return The number of parameters bound.
	 * @throws SQLException
	 *             If execution of the Statement fails.
	 */
	public int bind(int offset, PreparedStatement pstmt, boolean pagedStatement) throws SQLException {
		// Uses the cached filters; calling before getDeleteQuery passes null filter clauses.
		return bind(offset, pstmt, criteria, translator, filterClauses, pagedStatement);
	}


}
