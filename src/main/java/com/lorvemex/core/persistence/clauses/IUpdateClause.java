package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: IUpdateClause</p>
 * <p>Description: Interface defining an update query clause for an entity and binding of data to its ? variables</p>
 *
 * 
 */
public interface IUpdateClause  
{
  /**
   * Return a SQL query to update an entity
   * @return SQL Update Query 
   */
  public abstract String getUpdateSQL();

  /**
   * Return just the where clause of the SQL query to update an entity
   * @return SQL Update queries where clause
   */
   public abstract String getWhereSQL();

  /**
   * Bind the appropriate variables to the given prepared statement for the
   * given entity.
   * @param translator Query translator to be used in determining the correct database field to use
   * @param ps PreparedStatement to bind data to
   * @param key Key of entity to use to bind data for the where clause
   * @param entity Entity to use to bind the data
   * @throws SQLException
   * @throws DatabaseException
   */
  public abstract void bindData(IQueryTranslator translator, PreparedStatement ps, Object key, Object entity) 
      throws SQLException, DatabaseException;
}
