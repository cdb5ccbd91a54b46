/*
 * Contract for a configured service entity identified by an IServiceDefinitionKey: it binds a
 * service type, device type, cluster node and group to a named service with auto-start, disabled
 * and online flags. Every setter can throw PropertyValidationException, so callers must be ready
 * for a rejected value.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.services.types.IServiceTypeKey;

public interface IServiceDefinition extends IKeyedEntity<IServiceDefinitionKey> {

  /**
   * Property name constants; only three of the settable properties have one here.
   */
  public static final String PROPERTY_NAME = "name";

  public static final String PROPERTY_DEVICE_TYPE = "deviceType";

  public static final String PROPERTY_AUTO_START = "autoStart";

  /**
   * Service type, device type, cluster node and group mirror the same four properties declared on
   * IServiceDefinitionKey.
   */
  public void setServiceTypeKey(IServiceTypeKey serviceTypeKey) throws PropertyValidationException;

  public IServiceTypeKey getServiceTypeKey();

  public void setDeviceType(String deviceType) throws PropertyValidationException;

  public String getDeviceType();

  public void setClusterNode(String clusterNode) throws PropertyValidationException;

  public String getClusterNode();

  public void setName(String name) throws PropertyValidationException;

  public String getName();

  public void setGroupKey(IGroupKey groupKey) throws PropertyValidationException;

  public IGroupKey getGroupKey();

  public void setAutoStart(boolean autoStart) throws PropertyValidationException;

  public boolean getAutoStart();

  public void setDisabled(boolean disabled) throws PropertyValidationException;

  public boolean getDisabled();

  public void setIsOnlineService(boolean isOnlineService) throws PropertyValidationException;

  public boolean getIsOnlineService();
}
