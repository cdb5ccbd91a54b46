package com.lorvemex.core.entities;

/**
 * Identifies an entity by its name together with its namespace.
 */
public interface IEntityDetailsKey 
{
  /**
   * @return the entityName
   */
  public String getEntityName();

  /**
   * @return the namespace
   */
  public String getNamespace();
}
