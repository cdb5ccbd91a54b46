package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: ISubEntityInsertClause</p>
 * <p>Description: Interface defining an insert query clause for a sub entity and binding of data to its ? variables</p>
 *
 * 
 */
public interface ISubEntityInsertClause  
{
  /**
   * Return a SQL query to insert a sub entity
   * @return SQL Insert Query
   */
  public String getSQL();

  /**
   * Bind the appropriate variables to the given prepared statement for the
   * given sub entity.
   *
   * @param translator Query translator to be used in determining the correct database field to use
   * @param ps PreparedStatement to bind data to
   * @param key Key of the entity to bind data as part of a where clause
   * @param entity Entity to use to bind the data
   * @throws SQLException
   * @throws DatabaseException
   */
  public void bindData
    (IQueryTranslator translator, PreparedStatement ps, Object key, Object entity)
      throws SQLException, DatabaseException;
}
