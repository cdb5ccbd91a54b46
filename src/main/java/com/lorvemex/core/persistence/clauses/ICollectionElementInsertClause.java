package com.lorvemex.core.persistence.clauses;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntity;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * @see IInsertClause
 *
 * This collection element insert clause is part of the collection hierarchy for the primary key of the main entity.
 * 
 *
 * <p>Title: ICollectionElementInsertClause</p>
 * <p>Description: Interface defining a standard insert query clause for an entity and binding of data to its ? variables</p>
 *
 * 
 */
public interface ICollectionElementInsertClause 
{
 
  /**
   * Return a SQL query to insert an entity's collection element
   * @return SQL Insert Query 
   */
  public String getSQL();

  /**
   * Bind the appropriate variables to the given prepared statement for the
   * given collection element.
   *
   * @param translator Query translator to be used in determining the correct database field to use
   * @param ps PreparedStatement to bind data to
   * @param parent Parent entity of the element to insert the data for
   * @param entity Entity holding the collection
   * @param element Collection element to insert the data for
   * @throws SQLException
   * @throws DatabaseException
   */
  public void bindData(IQueryTranslator translator, PreparedStatement ps, 
                       IEntity parent, IEntity entity, Object element) 
      throws SQLException, DatabaseException;
}
