package com.lorvemex.core.services.definitions;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.services.types.IServiceTypeKey;
import com.lorvemex.core.services.types.ServiceTypeKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateInteger;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of an Lorvemex service definition. <br>
 * <br>
 * A service definition is keyed by: <br>
 * <br>
 * 1. ServiceTypeKey - IServiceTypeKey - The type of service <br>
 * 2. DeviceType - String - The device type <br>
 * 3. Group - IGroupKey - The group of the service definition <br>
 * 4. ClusterNode - String - The cluster node <br>
 * 
 * @see IServiceDefinition <br>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDefinition", namespace = "http://www.lorvemex.com/core", propOrder =
{
"serviceTypeKey",
"name",
"deviceType",
"clusterNode",
"groupKey",
"autoStart",
"lastUpdated",
"numberOfThreads",
"disabled",
"isOnlineService" })
@XmlRootElement(name = "serviceDefinition", namespace = "http://www.lorvemex.com/core")
public class ServiceDefinition implements IServiceDefinition, ITimestampedEntity
{
	// *******************************************************************************************************************
	// STATIC VARIABLES
	// *******************************************************************************************************************
	private static final Logger	logger									= Logger.getLogger(ServiceDefinition.class);

	// Together the four key fields (service type, device type, group, cluster node) identify one
	// definition; see getKey.
	private static final long		serialVersionUID						= 1L;

	/** XML element name for a service definition entity i.e. "serviceDefinition" */
	public static final String		ENTITY_NAME								= "serviceDefinition";

	/** XML qualified name for an ServiceDefinition entity. */
	public static final QName		ENTITY_QNAME							= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/** The maximum length of the unique service definition IServiceDefinition.getServiceDefinitionId(). */
	public static final int			MAX_SERVICE_DEFINITION_ID_LENGTH		= 100;

	/** The maximum length of the unique device type IServiceDefinition.getDeviceType(). */
	public static final int			MAX_DEVICE_TYPE_LENGTH					= 20;

	/** The maximum length of the unique cluster node IServiceDefinition.getClusterNode(). */
	public static final int			MAX_CLUSTER_NODE_LENGTH					= 20;

	/** The maximum length of the name IServiceDefinition.getName(). */
	public static final int			MAX_NAME_LENGTH							= 50;

	/** The IServiceTypeKey of this service definition - required. */
	@XmlElement(name = "serviceTypeId", type = ServiceTypeKey.class)
	private IServiceTypeKey			serviceTypeKey							= new ServiceTypeKey();

	/** The type of device this service definition is applicable to - required. */
	private String					deviceType								= null;

	// Optional key part; unlike deviceType it is returned as stored, so it may be null.
	private String					clusterNode								= null;

	/** Whether the service definition starts automatically - required. */
	private Boolean					autoStart								= null;

	/** The name of the service - required. */
	private String					name									= null;

	/** The key of the group - required. */
	@XmlElement(name = "groupId", type = GroupKey.class)
	private IGroupKey				groupKey								= new GroupKey();

	/** The date and time when the entity was last updated . */
	private Date					lastUpdated								= null;

	/** The unique identity of this entity. */
	@XmlTransient
	private String					id										= null;

	/** The number of threads to be run by the service. */
	private Integer					numberOfThreads							= null;

	private Boolean					disabled								= null;

	// The only flag initialised to false; autoStart and disabled start null and read as false
	// through their getters.
	private Boolean					isOnlineService							= false;

	// *******************************************************************************************************************
	// CONSTRUCTORS
	// *******************************************************************************************************************
	/**
	 * Initializes a new instance of the ServiceDefinition class. <br>
	 * <br>
	 */
	public ServiceDefinition()
	{
	}

	// *******************************************************************************************************************
	// INTERFACE METHODS
	// *******************************************************************************************************************
	/**
	 * Sets the key of the service type that this service definition is configuration for. <br>
	 * <br>
	 * 
	 * @param serviceTypeKey
	 *            the key of the service type associated with the service definition
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	public void setServiceTypeKey(IServiceTypeKey serviceTypeKey) throws PropertyValidationException
	{
		this.serviceTypeKey = serviceTypeKey;
	}

	public IServiceTypeKey getServiceTypeKey()
	{
		return this.serviceTypeKey;
	}

	/**
	 * Sets the device type applicable to this service definition. <br>
	 * <br>
	 * 
	 * @param vehicleType
	 *            the device type
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_DEVICE_TYPE_LENGTH)
	public void setDeviceType(String vehicleType) throws PropertyValidationException
	{
		this.deviceType = vehicleType;
	}

	public String getDeviceType()
	{
		// Returns "" for an unset device type, but getKey passes the raw field, so the key may
		// hold null.
		return this.deviceType == null ? "" : this.deviceType;
	}

	public String getClusterNode()
	{
		return this.clusterNode;
	}

	@Key
	@ValidateString(minLength = 0, maxLength = MAX_CLUSTER_NODE_LENGTH)
	public void setClusterNode(String clusterNode) throws PropertyValidationException
	{
		this.clusterNode = clusterNode;
	}

	/**
	 * Sets the name of the service. <br>
	 * <br>
	 * 
	 * @param name
	 *            the name
	 * @throws PropertyValidationException
	 */
	@Required
	@ValidateString(minLength = 1, maxLength = MAX_NAME_LENGTH)
	public void setName(String name) throws PropertyValidationException
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name == null ? "" : this.name;
	}

	/**
	 * Sets the key of the group associated with this service definition. <br>
	 * <br>
	 * 
	 * @param groupKey
	 *            the group key
	 * @throws PropertyValidationException
	 */
	@Required
	public void setGroupKey(IGroupKey groupKey) throws PropertyValidationException
	{
		// A null argument is replaced by an empty GroupKey, so the field never becomes null
		// through this setter.
		this.groupKey = groupKey != null ? groupKey : new GroupKey();
	}

	public IGroupKey getGroupKey()
	{
		return this.groupKey;
	}

	public boolean getAutoStart()
	{
		if (this.autoStart == null)
		{
			return false;
		}
		return this.autoStart;
	}

	/**
	 * Sets whether the service starts automatically. <br>
	 * <br>
	 * 
	 * @param autoStart
	 *            <code>true</code> if the service is started automatically
	 * @throws PropertyValidationException
	 */
	public void setAutoStart(boolean autoStart) throws PropertyValidationException
	{
		this.autoStart = autoStart;
	}

	public void setLastUpdated(Date set)
	{
		this.lastUpdated = set;
	}

	@Override
	public Date getLastUpdated()
	{
		return this.lastUpdated;
	}

	@Override
	public IServiceDefinitionKey getKey()
	{
		// Builds a new key object on each call from the current field references; the type and
		// group keys are not cloned.
		return new ServiceDefinitionKey(this.serviceTypeKey, this.deviceType, this.groupKey, this.clusterNode);
	}

	@Override
	public void setKeyProperties(IServiceDefinitionKey key)
	{
		// Clones the type and group keys so this entity does not share them with the key passed
		// in; the strings are copied by reference.
		try
		{
			this.serviceTypeKey = (IServiceTypeKey) key.getServiceTypeKey().clone();
			this.deviceType = key.getDeviceType();
			this.groupKey = (IGroupKey) key.getGroupKey().clone();
			this.clusterNode = key.getClusterNode();
		}
		catch (CloneNotSupportedException e)
		{
			logger.log(Logger.LOG_ERROR, "Exception while setting key properties", e);
		}
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	// *******************************************************************************************************************
	// STANDARD INTERFACE METHODS
	// *******************************************************************************************************************
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	public int getNumberOfThreads()
	{
		// An unset thread count reads as 0.
		return this.numberOfThreads == null ? 0 : this.numberOfThreads;
	}

	@ValidateInteger
	public void setNumberOfThreads(int numberOfThreads) throws PropertyValidationException
	{
		this.numberOfThreads = numberOfThreads;
	}

	public boolean getDisabled()
	{
		if (this.disabled == null)
		{
			return false;
		}
		return this.disabled;
	}

	/**
	 * Sets whether the service is disabled. <br>
	 * 
	 * @param disabled
	 *            <code>true</code> if the service is disabled
	 * @throws PropertyValidationException
	 */
	public void setDisabled(boolean disabled) throws PropertyValidationException
	{
		this.disabled = disabled;
	}

	public void setIsOnlineService(boolean isOnlineService) throws PropertyValidationException
	{
		this.isOnlineService = isOnlineService;
	}

	public boolean getIsOnlineService()
	{
		if (this.isOnlineService == null)
		{
			return false;
		}
		return this.isOnlineService;
	}
}
