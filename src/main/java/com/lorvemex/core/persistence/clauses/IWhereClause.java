package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: IWhereClause</p>
 * <p>Description: Interface defining the where clause for an entity and binding of data to its ? variables</p>
 *
 * 
 */
public interface IWhereClause 
{
  /**
   * Return a SQL Where Clause
   * @return SQL Where Clause
   */
  public abstract String getSQL();

  /**
   * Bind the appropriate variables to the given prepared statement for the
   * given entity.
   *
   * @param translator Query translator to be used in determining the correct database field to use
   * @param ps PreparedStatement to bind data to
   * @param key Key of the entity to bind data as part of a where clause
   * @throws SQLException
   * @throws DatabaseException
   */
  public void bindData(IQueryTranslator translator, PreparedStatement ps, Object key)
    throws SQLException, DatabaseException;
}
