package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

/**
 * A BPEL 2.0 import declaration: its namespace, an optional document location and the import type
 * namespace.
 */
public interface IBPELImport2_0 extends IBPELExtensibleElements
{
  /**
   * Returns the import namespace declaration.
   * 
   * @return Returns the nameSpace.
   */
  public String getNameSpace();

  /**
   * Sets the import namespace declaration.
   * 
   * @param nameSpace The nameSpace to set.
   */
  public void setNameSpace( String nameSpace );

  /**
   * Returns the single URI which MAY be used to get the document containing types, interface and service
   * definitions.
   * 
   * @return Returns the location.
   */
  public String getLocation();

  /**
   * Sets the single URI which MAY be used to get the document containing types, interface and service
   * definitions.
   * 
   * @param location The location to set.
   */
  public void setLocation( String location );

  /**
   * Returns the namespace identifier for the import document language type.
   * 
   * @return Returns the importType.
   */
  public String getImportType();

  /**
   * Sets the namespace identifier for the import document language type.
   * 
   * @param importType The importType to set.
   */
  public void setImportType( String importType );
}
