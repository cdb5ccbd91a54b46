/*
 * Contract for a whole process connections set, keyed by its id and timestamped. It holds keyed
 * maps of connected processes, connections between them, queues, connection providers and web
 * service groups, plus a name, parameters and editor settings. The first four maps also have
 * Object array views of their entries. Lookups find the connection leaving or entering a given
 * connected process, or one matching an end type, id, name id and host id.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;
import java.util.Map;

public interface IProcessConnectionsDef extends IKeyedEntity<IProcessConnectionsDefKey>, ITimestampedEntity
{

  //  -======================================---------------------------------------------------=
  //-- Class (that is, static) Section
  //-======================================---------------------------------------------------=

  // --------
  // - Fields
  // --------

  public static final String PROPERTY_PROCESS_CONNECTIONS_ID = "processConnectionsId";
  /**
   * Property-name strings for the id and name fields of the set.
   */
  public static final String PROPERTY_NAME = "name";

  //  -======================================---------------------------------------------------=
  //-- Instance Section
  //-======================================---------------------------------------------------=

  // ---------
  // - Methods
  // ---------
  public void setProcessConnectionsId(String processConnectionsId) throws PropertyValidationException;

  public String getProcessConnectionsId();

  /**
   * @param connectedProcesses the connectedProcesses to set
   * @throws PropertyValidationException
   */
  public void setConnectedProcesses(Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> connectedProcesses)
      throws PropertyValidationException;

  /**
   * @return the connectedProcesses
   */
  public Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> getConnectedProcesses();

  /**
   * Entry-array views exist for processes, connections, queues and providers, but not for web
   * service groups.
   */
  public Object[] getConnectedProcessesMapEntryArray();

  public void setProcessConnections(Map<IProcessConnectionDefKey, IProcessConnectionDef> processConnections)
      throws PropertyValidationException;

  public Map<IProcessConnectionDefKey, IProcessConnectionDef> getProcessConnections();

  public Object[] getProcessConnectionsMapEntryArray();

  /**
   * @param queues the queues to set
   * @throws PropertyValidationException
   */
  public void setQueues(Map<IQueueDefKey, IQueueDef> queues) throws PropertyValidationException;

  /**
   * @return the queues
   */
  public Map<IQueueDefKey, IQueueDef> getQueues();

  public Object[] getQueuesMapEntryArray();

  /**
   * @param connectionProviders the connectionProviders to set
   * @throws PropertyValidationException
   */
  public void setConnectionProviders(Map<IConnectionProviderDefKey, IConnectionProviderDef> connectionProviders)
      throws PropertyValidationException;

  /**
   * @return the connectionProviders
   */
  public Map<IConnectionProviderDefKey, IConnectionProviderDef> getConnectionProviders();

  public Object[] getConnectionProvidersMapEntryArray();

  /**
   * @param name the name to set
   * @throws PropertyValidationException
   */
  public void setName(String name) throws PropertyValidationException;

  /**
   * @return the name
   */
  public String getName();

  /**
   * Finds the connection whose from end is the given process; the to variant below looks at the
   * target end.
   */
  public IProcessConnectionDef getFromConnectionDef(IConnectedProcessDef<?> connectedProcess);

  public IProcessConnectionDef getToConnectionDef(IConnectedProcessDef<?> connectedProcess);

  /**
   * @param webServiceGroups the webServiceGroups to set
   * @throws PropertyValidationException
   */
  public void setWebServiceGroups(Map<IConnectedProcessDefKey, IWebServiceGroupDef> webServiceGroups)
      throws PropertyValidationException;

  /**
   * @return the webServiceGroups
   */
  public Map<IConnectedProcessDefKey, IWebServiceGroupDef> getWebServiceGroups();

  /**
   * Parameters are an ordered list and, unlike most setters here, setParameters declares no
   * validation exception.
   */
  public List<IParameterDef> getParameters();

  public void setParameters(List<IParameterDef> parameters);

  /**
   * @param uiSettings the uiSettings to set
   * @throws PropertyValidationException
   */
  public void setUISettings(IUIEditorSettings uiSettings) throws PropertyValidationException;

  /**
   * @return the uiSettings
   */
  public IUIEditorSettings getUISettings();

  /**
   * Matches on an end type together with an id, a name id and a host id; the type comes from
   * IProcessConnectionDef.IdType, so a process, queue or service end can be sought.
   */
  public IProcessConnectionDef findConnection(IProcessConnectionDef.IdType idType, String id, String nameId,
      String hostId);

}
