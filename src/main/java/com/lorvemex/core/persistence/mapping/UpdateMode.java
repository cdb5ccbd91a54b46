package com.lorvemex.core.persistence.mapping;

/**
 * How saving an entity is applied to its table.
 */
public enum UpdateMode {

  /** Flag indicating that the entity is always inserted as a new item */
  INSERT_NEW,  
  
  /** Flag indicating that the entity is always updated in place */
  UPDATE_CURRENT,
  
  /** Flag indicating that the entity is not managed. */
  UNMANAGED;
}
