package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>Title: IInsertClause</p>
 * <p>Description: Interface defining a standard insert query clause for an entity and binding of data to its ? variables</p>
 *
 * 
 */
public interface IInsertClause 
{
  /**
   * Return a SQL query to insert an entity
   * @return SQL Insert Query 
   */
  public String getSQL();

  /**
   * Bind the appropriate variables to the given prepared statement for the
   * given entity.
   *
   * @param translator Query translator to be used in determining the correct database field to use
   * @param ps PreparedStatement to bind data to
   * @param entity Entity to use to bind the data
   * @throws SQLException
   * @throws DatabaseException
   */
  public void bindData(IQueryTranslator translator, PreparedStatement ps, Object entity) 
      throws SQLException, DatabaseException;
}
