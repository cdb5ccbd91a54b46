/*
 * Contract for one process placed in a process connections set, keyed by IConnectedProcessDefKey
 * and identified by a process id and a host id. The type parameter fixes which metadata class a
 * given kind of connected process carries, and the process also holds editor settings. Every
 * setter declares PropertyValidationException.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The definition of a Process to be included in a ProcessConnections.
 */
public interface IConnectedProcessDef<
    M extends IConnectedProcessMetaData>
    extends IKeyedEntity<IConnectedProcessDefKey>
{

  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String PROPERTY_PROCESS_ID = "processId";
  /**
   * Property names for the two identity fields, the same strings the key interface declares.
   */
  public static final String PROPERTY_HOST_ID = "hostId";

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public void setProcessId(String processId) throws PropertyValidationException;

  public String getProcessId();

  public void setHostId(String hostId) throws PropertyValidationException;

  public String getHostId();

  public void setName(String name) throws PropertyValidationException;

  public String getName();

  /**
   * Accepts only the metadata type chosen by M, so an application process and a queue connector
   * cannot swap metadata at compile time.
   */
  public void setMetaData(M metaData) throws PropertyValidationException;

  public M getMetaData();

  /**
   * @param uiSettings the uiSettings to set
   * @throws PropertyValidationException
   */
  public void setUISettings(IUIEditorSettings uiSettings) throws PropertyValidationException;

  /**
   * @return the uiSettings
   */
  public IUIEditorSettings getUISettings();

}
