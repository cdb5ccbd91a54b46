package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.services.types.IServiceTypeKey;
import com.lorvemex.core.services.types.ServiceTypeKey;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of a key for an Lorvemex service definition entity. <br>
 * <br>
 * A ServiceDefinitionKey combines: <br>
 * <br>
 * 1. ServiceTypeKey - IServiceTypeKey - The type of service <br>
 * 2. DeviceType - String - The type of device the service is applicable to <br>
 * 3. Group - IGroupKey - The group of the service definition <br>
 * 4. ClusterNode - String - The cluster node <br>
 * 
 * @see IServiceDefinitionKey
 * @see IEntityKey
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDefinitionKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serviceDefinitionKey", namespace = "http://www.lorvemex.com/core")
public class ServiceDefinitionKey extends BaseEntityComplexKey implements IServiceDefinitionKey
{

	// *******************************************************************************************************************
	// STATIC VARIABLES
	// *******************************************************************************************************************
	private static final long	serialVersionUID	= 1L;

	/** XML element name for a service definition key i.e. "serviceDefinitionKey" */
	public static final String	ENTITY_NAME			= "serviceDefinitionKey";

	/** XML qualified name for an serviceDefinitionKey entity. */
	public static final QName	ENTITY_QNAME		= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// *******************************************************************************************************************
	// INSTANCE VARIABLES
	// *******************************************************************************************************************
	/** The key of the service type associated with the service definition. */
	@XmlElement(name = "serviceTypeId", type = ServiceTypeKey.class)
	private IServiceTypeKey	serviceTypeKey		= new ServiceTypeKey();

	/** The type of device applicable to this service definition. */
	@XmlElement
	private String				deviceType			= "";

	/** The key of the group associated with this service definition. */
	@XmlElement(name = "regionId", type = GroupKey.class)
	private IGroupKey			groupKey			= new GroupKey();
	
	/** The cluster node where the service is expected to run. */
	@XmlElement
	private String				clusterNode			= "";
	
	// *******************************************************************************************************************
	// CONSTRUCTORS
	// *******************************************************************************************************************
	/**
	 * Instantiates a new service definition key.
	 */
	public ServiceDefinitionKey()
	{
	}

	/**
	 * Instantiates a new service definition key.
	 *
	 * @param serviceTypeKey
	 *            the service type key
	 * @param deviceType
	 *            the device type
	 * @param groupKey
	 *            the group key
	 */
	public ServiceDefinitionKey(final IServiceTypeKey serviceTypeKey, final String deviceType, final IGroupKey groupKey)
	{
		// The three-argument form leaves clusterNode as "", so it builds a different key than
		// passing null for the cluster node.
		this.serviceTypeKey = serviceTypeKey;
		this.deviceType = deviceType;
		this.groupKey = groupKey;
	}
	
	/**
	 * Instantiates a new service definition key.
	 *
	 * @param serviceTypeKey
	 *            the service type key
	 * @param deviceType
	 *            the device type
	 * @param groupKey
	 *            the group key
	 * @param clusterNode
	 * 						the cluster node
	 */
	public ServiceDefinitionKey(final IServiceTypeKey serviceTypeKey, final String deviceType,
			final IGroupKey groupKey, final String clusterNode)
	{
		this.serviceTypeKey = serviceTypeKey;
		this.deviceType = deviceType;
		this.groupKey = groupKey;
		this.clusterNode = clusterNode;
	}

	// *******************************************************************************************************************
	// CALLBACK METHODS
	// *******************************************************************************************************************
	@Override
	public QName getKeyedEntityQName()
	{
		return ServiceDefinition.ENTITY_QNAME;
	}

	// *******************************************************************************************************************
	// INTERFACE METHODS
	// *******************************************************************************************************************
	/**
	 * Sets the key of the service type that this key identifies. <br>
	 * <br>
	 * 
	 * @param serviceTypeKey
	 *            the service type key
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	public void setServiceTypeKey(IServiceTypeKey serviceTypeKey) throws PropertyValidationException
	{
		this.serviceTypeKey = serviceTypeKey;
		// Each setter marks the key dirty so the base key can recompute any value it derives from
		// the components.
		markDirty();
	}

	@Override
	public IServiceTypeKey getServiceTypeKey()
	{
		return this.serviceTypeKey;
	}

	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = ServiceDefinition.MAX_DEVICE_TYPE_LENGTH)
	public void setDeviceType(String deviceType) throws PropertyValidationException
	{
		this.deviceType = deviceType;
		markDirty();
	}

	@Override
	public String getDeviceType()
	{
		return this.deviceType;
	}

	@Override
	public String getClusterNode()
	{
		return this.clusterNode;
	}

	@Key
	@ValidateString(minLength = 0, maxLength = ServiceDefinition.MAX_CLUSTER_NODE_LENGTH)
	public void setClusterNode(String clusterNode) throws PropertyValidationException
	{
		this.clusterNode = clusterNode;
		markDirty();
	}

	/**
	 * Sets the key of the group associated with this service definition. <br>
	 * <br>
	 * 
	 * @param regionKeys
	 *            the group key
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	public void setGroupKey(IGroupKey regionKeys) throws PropertyValidationException
	{
		// Unlike ServiceDefinition.setGroupKey, null is stored as given; getComponents then leaves
		// out the group components.
		this.groupKey = regionKeys;
		markDirty();
	}

	@Override
	public IGroupKey getGroupKey()
	{
		return this.groupKey;
	}

	// *******************************************************************************************************************
	// INTERNAL METHODS
	// *******************************************************************************************************************
	@Override
	public String[][] getComponents()
	{
		// Service type components first, then this key's own, then the group's
		String[][] components = {
			{ "deviceType", this.deviceType },
			{ "clusterNode", this.clusterNode },
		};
		// The order is type components, then deviceType and clusterNode, then group components.
		// Changing it changes the component sequence of every key.
		if (this.serviceTypeKey != null)
		{
			// A null service type key is skipped, so the result has fewer entries rather than null
			// placeholders.
			components = StringUtils.concatenateStringArrays(this.serviceTypeKey.getComponents(), components);
		}
		if (this.groupKey != null)
		{
			components = StringUtils.concatenateStringArrays(components, this.groupKey.getComponents());
		}
		return components;
	}

	// *******************************************************************************************************************
	// STANDARD INTERFACE METHODS
	// *******************************************************************************************************************
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
