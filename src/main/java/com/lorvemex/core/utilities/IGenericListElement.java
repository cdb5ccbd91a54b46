package com.lorvemex.core.utilities;

import java.util.Map;

/**
 * Generic List Element defines list entries in a list with a key, description and the underlying data
 * 
 */
public interface IGenericListElement
        extends Comparable
{

  /**
   * Comparable is raw here, so elements compare against any Object.
   */
  public String getKey();
  public String getDescription();
  public void setDescription(String description);
  public Map getData();
  
}
