/*
 * Holds the stored definition of a business process type: its id, name, description,
 * implementation type and URL, initiating application process, definition kind, data references,
 * three privilege lists, linked activity types and UI contexts, and a last-updated time. JAXB maps
 * the fields directly, in the propOrder sequence. The setters carry string-length and
 * required-value rules as annotations, while their bodies only assign. getKey builds the id-based
 * key and setKeyProperties restores the id from one. The static QName and data-type constants
 * identify the entity, and BusinessProcessTypeDBServer returns ENTITY_QNAME as its server QName.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringValueMap;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * {@code BusinessProcessType} is the Lorvemex entity that encapsulates the static information about an instance of a business process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessProcessType", namespace = "http://www.lorvemex.com/core", propOrder =
{
    "processTypeId",
    "name",
    "description",
    "implementationType",
    "implementationUrl",
    "initiatingApplicationProcess",
    "businessProcessDefinitionType",
    "startPrivileges",
    "administerPrivileges",
    "participatePrivileges",
    "dataReferences",
    "lastUpdated",
    "applicableActivityTypes",
    "applicableUIContexts"

})
@XmlRootElement(name = BusinessProcessType.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessType implements IBusinessProcessType, ITimestampedEntity
{
    /** The Logger for this class */
    private static final Logger logger = Logger.getLogger(BusinessProcessType.class);

    private static final long serialVersionUID = 1L;

    // Root element name for XML, also used as the local part of ENTITY_QNAME.
    public static final String ENTITY_NAME = "businessProcessType";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", BusinessProcessType.ENTITY_NAME,
        "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessType";
    // Pairs the data type name with the interface name IBusinessProcessType rather than with this
    // class name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
        IBusinessProcessType.class.getName());

    // These bounds are used as maxLength in the @ValidateString annotations on the matching
    // setters below.
    public static final int MAX_DESCRIPTION_LENGTH = 255;
    public static final int MAX_IMPLEMENTATION_URL_LENGTH = 200;
    public static final int MAX_INITIATING_APPLICATION_PROCESS_LENGTH = 100;
    public static final int MAX_NAME_LENGTH = 100;
    public static final int MAX_PROCESS_TYPE_ID_LENGTH = 100;

    // String fields start null, and their getters report null as an empty string.
    private String processTypeId = null;
    private String name = null;
    private String description = null;
    private Short implementationType = null;
    private String implementationUrl = null;
    private String initiatingApplicationProcess = null;
    // Defaults to STANDARD, so a new entity, or XML without this element, keeps STANDARD.
    private IBusinessProcessType.BusinessProcessDefinitionType businessProcessDefinitionType
        = IBusinessProcessType.BusinessProcessDefinitionType.STANDARD;

    // Declared as a plain Map but bound for XML as a StringValueMap, and initialized to an empty
    // one.
    @XmlElement(type = StringValueMap.class)
    private Map<String, String> dataReferences = new StringValueMap();

    // The privilege lists start empty rather than null, and their setters replace the list object
    // with whatever is passed.
    private List<String> startPrivileges = new ArrayList<String>();
    private List<String> participatePrivileges = new ArrayList<String>();
    private List<String> administerPrivileges = new ArrayList<String>();
    private Date lastUpdated = null;

    // Database-side identifier, kept out of XML by @XmlTransient and unrelated to processTypeId.
    @XmlTransient
    private String id = null;

    // The interface-typed activity keys are mapped to and from XML through
    // JAXBFriendlyObjectAdapter.
    @SuppressWarnings("unchecked")
    @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
    private List<IActivityTypeKey> applicableActivityTypes = new ArrayList<IActivityTypeKey>();

    // Written as an applicableContexts wrapper holding uiContext elements, each bound as
    // BPTypeUIContext; contexts are changed by editing the list returned by
    // getApplicableUIContexts.
    @XmlElementWrapper(name = "applicableContexts")
    @XmlElement(name = "uiContext", type = BPTypeUIContext.class)
    private List<IBPTypeUIContext> applicableUIContexts = new ArrayList<IBPTypeUIContext>();

    /**
     * Constructor for BusinessProcessType.
     */
    public BusinessProcessType()
    {
    }

    // @Key marks this as the key property; the body stores the value without checking it, null
    // included.
    @Override
    @Key
    @ValidateString(maxLength = BusinessProcessType.MAX_PROCESS_TYPE_ID_LENGTH)
    public void setProcessTypeId(String processTypeId) throws PropertyValidationException
    {
        this.processTypeId = processTypeId;
    }

    @Override
    public String getProcessTypeId()
    {
        return this.processTypeId == null ? "" : this.processTypeId;
    }

    @Override
    @ValidateString(maxLength = BusinessProcessType.MAX_NAME_LENGTH)
    public void setName(String name) throws PropertyValidationException
    {
        this.name = name;
    }

    @Override
    public String getName()
    {
        return this.name == null ? "" : name;
    }

    @Override
    @ValidateString(maxLength = BusinessProcessType.MAX_DESCRIPTION_LENGTH)
    public void setDescription(String description) throws PropertyValidationException
    {
        this.description = description;
    }

    @Override
    public String getDescription()
    {
        return this.description == null ? "" : description;
    }

    @Override
    public void setImplementationType(Short implementationType) throws PropertyValidationException
    {
        this.implementationType = implementationType;
    }

    @Override
    public Short getImplementationType()
    {
        // A null value is reported as 0, so callers can unbox the result without a null check.
        return this.implementationType == null ? (short) 0 : implementationType;
    }

    @Override
    @ValidateString(maxLength = BusinessProcessType.MAX_IMPLEMENTATION_URL_LENGTH)
    public void setImplementationUrl(String implementationUrl) throws PropertyValidationException
    {
        this.implementationUrl = implementationUrl;
    }

    @Override
    public String getImplementationUrl()
    {
        return this.implementationUrl == null ? "" : implementationUrl;
    }

    // minLength = 0 declares that an empty initiating application process is accepted.
    @Override
    @ValidateString(maxLength = BusinessProcessType.MAX_INITIATING_APPLICATION_PROCESS_LENGTH, minLength = 0)
    public void setInitiatingApplicationProcess(String initiatingApplicationProcess) throws PropertyValidationException
    {
        this.initiatingApplicationProcess = initiatingApplicationProcess;
    }

    @Override
    public String getInitiatingApplicationProcess()
    {
        return this.initiatingApplicationProcess == null ? "" : initiatingApplicationProcess;
    }

    @Override
    public BusinessProcessDefinitionType getBusinessProcessDefinitionType()
    {
        // Returned as stored, with no substitute, so a null set here comes back as null.
        return businessProcessDefinitionType;
    }

    @Override
    public void setBusinessProcessDefinitionType(BusinessProcessDefinitionType businessProcessDefinitionType)
    {
        this.businessProcessDefinitionType = businessProcessDefinitionType;
    }

    @Override
    public Map<String, String> getDataReferences()
    {
        // Returns the live map, so edits made through it change this entity.
        return dataReferences;
    }

    public void setDataReferences(Map<String, String> dataReferences)
    {
        this.dataReferences = dataReferences;
    }

    @Override
    @Required
    public void setStartPrivileges(List<String> startPrivileges) throws PropertyValidationException
    {
        // Keeps the caller's list object itself, so later changes to that list show up in this
        // entity.
        this.startPrivileges = startPrivileges;
    }

    @Override
    public List<String> getStartPrivileges()
    {
        // Returns the held list, not a copy.
        return this.startPrivileges;
    }

    @Override
    @Required
    public void setParticipatePrivileges(List<String> participatePrivileges) throws PropertyValidationException
    {
        this.participatePrivileges = participatePrivileges;
    }

    @Override
    public List<String> getParticipatePrivileges()
    {
        return this.participatePrivileges;
    }

    @Override
    @Required
    public void setAdministerPrivileges(List<String> administerPrivileges) throws PropertyValidationException
    {
        this.administerPrivileges = administerPrivileges;
    }

    @Override
    public List<String> getAdministerPrivileges()
    {
        return this.administerPrivileges;
    }

    @Override
    public void setLastUpdated(Date lastUpdated) throws PropertyValidationException
    {
        // Stored as given; nothing in this class sets it automatically.
        this.lastUpdated = lastUpdated;
    }

    @Override
    public Date getLastUpdated()
    {
        return this.lastUpdated;
    }

    @Override
    public void setApplicableActivityTypes(List<IActivityTypeKey> applicableActivityTypes) throws PropertyValidationException
    {
        this.applicableActivityTypes = applicableActivityTypes;
    }

    @Override
    public List<IActivityTypeKey> getApplicableActivityTypes()
    {
        return this.applicableActivityTypes;
    }


    @Override
    public List<IBPTypeUIContext> getApplicableUIContexts()
    {
        return this.applicableUIContexts;
    }

    @Override
    public IBusinessProcessTypeKey getKey()
    {
        // Built from the raw field rather than from getProcessTypeId, so an entity whose id was
        // never set gives a key holding null instead of "".
        return new BusinessProcessTypeKey(this.processTypeId);
    }

    @Override
    public void setKeyProperties(IBusinessProcessTypeKey key)
    {
        // The key must be non-null, and only the id is copied from it.
        this.processTypeId = key.getProcessTypeId();
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    public IApplicationProcessDataType getEntityDataType()
    {
        // Every instance returns the same shared static data type.
        return BusinessProcessType.ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName()
    {
        return BusinessProcessType.ENTITY_QNAME;
    }
}
