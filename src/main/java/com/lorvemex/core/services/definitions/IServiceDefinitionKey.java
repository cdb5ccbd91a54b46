/*
 * Key for a service definition, made of four parts: service type key, device type, cluster node
 * and group key. Each part has a property-name constant and a setter that may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.services.types.IServiceTypeKey;

public interface IServiceDefinitionKey extends IEntityKey {

  public static final String PROPERTY_SERVICE_TYPE_KEY = "serviceTypeKey";

  /**
   * Same string as IServiceDefinition.PROPERTY_DEVICE_TYPE, so either constant names the device
   * type property.
   */
  public static final String PROPERTY_DEVICE_TYPE = "deviceType";

  public static final String PROPERTY_GROUP_KEY = "groupKey";

  public static final String PROPERTY_CLUSTER_NODE = "clusterNode";

  public void setServiceTypeKey(IServiceTypeKey serviceTypeKey) throws PropertyValidationException;

  public IServiceTypeKey getServiceTypeKey();

  public void setDeviceType(String deviceType) throws PropertyValidationException;

  public String getDeviceType();

  public void setClusterNode(String clusterNode) throws PropertyValidationException;

  public String getClusterNode();

  public void setGroupKey(IGroupKey groupKey) throws PropertyValidationException;

  public IGroupKey getGroupKey();

}
