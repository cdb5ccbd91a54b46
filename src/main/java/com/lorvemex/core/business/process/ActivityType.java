package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;
import com.lorvemex.core.xml.AnyTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
 * Activity types represent the various distinct things that a business process can cause to happen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ActivityType",
    namespace = "http://www.lorvemex.com/core",
    propOrder =
        {
            "activityTypeId",
            "name",
            "description",
            "implementationType",
            "implementationUrl",
            "isSystemActivityType",
            "applicableProcessTypes",
            "validActivityEntities",
            "possibleOutcomes",
            "lastUpdated",
            "metaData",
            "compensatingProcessId",
            "compensationConnectedProcessId",
            "compensationConnectionPointId",
            "asyncServerPreferredProcessingMethod"
        })
@XmlRootElement(
    name = ActivityType.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class ActivityType<T extends IActivityTypeMetaData> implements IActivityType<T>, ITimestampedEntity {
    // Declared but never called in this class; every accessor here works without logging.
    private static final Logger logger = Logger.getLogger(ActivityType.class);

    /**
     * Unique identifier for the serializable class.
     */
    private static final long   serialVersionUID        = 1L;

    /** Entity name. */
    public static final String  ENTITY_NAME             = "activityType";

    /** Entity QName. */
    public static final QName   ENTITY_QNAME            = new QName(
                                                            "http://www.lorvemex.com/core",
                                                            ENTITY_NAME,
                                                            "core");

    /** Entity data type name. */
    public static final String  ENTITY_DATA_TYPE_NAME   = "lorvemex.core.business.process.ActivityType";

    /** Entity data type. */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE     = new ApplicationProcessDataType(
                                                                            ENTITY_DATA_TYPE_NAME, IActivityType.class
                                                                                .getName());

    /**
     * The maximum length of the activity type id.
     */
    public static final int MAX_ACTIVITY_TYPE_ID_LENGTH    = 100;

    /**
     * The maximum length of the name.
     */
    public static final int MAX_NAME_LENGTH                = 200;

    /**
     * The maximum length of the description.
     */
    public static final int MAX_DESCRIPTION_LENGTH         = 256;

    /**
     * Unique identifier for the activity type.
     */
    private String              activityTypeId          = null;

    /**
     * The name of the activity type.
     */
    private String              name                    = null;

    /**
     * The description of the activity type.
     * <p>
     * May be <code>null</code>.
     */
    private String              description             = null;

    /**
     * The implementation type of the activity.
     * <p>
     * May be <code>null</code>.
     */
    private Short               implementationType      = null;

    /**
     * The URL on where the activity code resides.
     * <p>
     * May be <code>null</code>.
     */
    private String              implementationUrl       = null;

    /**
     * Whether this is a system activity type.
     */
    private Boolean             isSystemActivityType    = null;

    /**
     * List of business process types for which the activity type is applicable.
     */
    @XmlElementWrapper(name = "applicableProcessTypes")
    @XmlElement(name = "processType", type = BusinessProcessTypeKey.class)
    private List<IBusinessProcessTypeKey> applicableProcessTypes  = new ArrayList<IBusinessProcessTypeKey>();

    /**
     * Entities that the activity type is valid for.
     */
    private List<QName>         validActivityEntities   = new ArrayList<QName>();

    /**
     * List of possible outcomes.
     */
    @XmlElement(type=ApplicationProcessOutcome.class)
    private List<IApplicationProcessOutcome> possibleOutcomes        = new ArrayList<IApplicationProcessOutcome>();

    /**
     * The last time this element was updated.
     * <p>
     * May be <code>null</code>.
     */
    private Date                lastUpdated             = null;

    /**
     * Intended for persisting the id of the entity.
     */
    @XmlTransient
    private String              id                      = null;
    
    // Serialized through AnyTypeAdapter because T is only bounded by IActivityTypeMetaData, so
    // JAXB cannot bind the concrete class from the field type alone.
    @XmlJavaTypeAdapter(AnyTypeAdapter.class)
    private T metaData = null;
    
    /**
     * The compensatory Business Process ID.
     */
    private String compensatingProcessId = null;
    
    /**
     * The compensation Connected Business Process.
     */
    private String compensationConnectedProcessId = null;
    
    /**
     * The compensation Connection Point.
     */
    private String compensationConnectionPointId = null;

    /**
     * The preferred processing method on the async server.
     */
    private String asyncServerPreferredProcessingMethod = null;

    /**
     * {@inheritDoc}
     */
    @Key
    @ValidateString(maxLength = MAX_ACTIVITY_TYPE_ID_LENGTH)
    public void setActivityTypeId(String activityTypeId) throws PropertyValidationException {
        this.activityTypeId = activityTypeId;
    }

    /**
     * {@inheritDoc}
     */
    public String getActivityTypeId() {
        // Returns "" rather than null when unset, so callers can compare without a null check;
        // getKey below reads the raw field and can still carry null.
        return activityTypeId == null ? "" : activityTypeId;
    }

    /**
     * {@inheritDoc}
     */
    @ValidateString(maxLength = MAX_NAME_LENGTH)
    public void setName(String name) throws PropertyValidationException {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // An unset name reads as "", so an entity never given a name looks the same as one named
        // "".
        return name == null ? "" : name;
    }

    /**
     * {@inheritDoc}
     */
    @ValidateString(maxLength = MAX_DESCRIPTION_LENGTH)
    public void setDescription(String description) throws PropertyValidationException {
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        // Description is optional; null is stored but reported as "".
        return description == null ? "" : description;
    }

    /**
     * {@inheritDoc}
     */
    public void setImplementationType(Short implementationType) throws PropertyValidationException {
        this.implementationType = implementationType;
    }

    /**
     * {@inheritDoc}
     */
    public Short getImplementationType() {
        // Falls back to getDefaultImplementationType when unset, so subclasses that override it
        // change what an unset type reads as; the stored field stays null.
        return this.implementationType == null ? getDefaultImplementationType()
            : this.implementationType.shortValue();
    }

    /**
     * {@inheritDoc}
     */
    public void setImplementationUrl(String implementationUrl) throws PropertyValidationException {
        this.implementationUrl = implementationUrl;
    }

    /**
     * {@inheritDoc}
     */
    public String getImplementationUrl() {
        // Optional URL; an unset value reads as "".
        return this.implementationUrl == null ? "" : this.implementationUrl;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public boolean getIsSystemActivityType(){
    	// The field is a Boolean so an element missing from the XML stays null; that case reads as
    	// false.
    	if(this.isSystemActivityType == null){
    	    return false;
    	}
    	
    	// Auto-unboxing is safe here because the null case has already returned.
    	return this.isSystemActivityType; 
    }
    
    /** {@inheritDoc} */
    @Override
    public void setIsSystemActivityType(boolean isSystemActivityType){
    	// The setter takes a primitive, so once set the field can never return to null through
    	// this method.
    	this.isSystemActivityType = isSystemActivityType;
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicableProcessTypes(List<IBusinessProcessTypeKey> applicableProcessTypes) throws PropertyValidationException {
        // Stores the caller's list itself, and null is accepted; getApplicableProcessTypes then
        // returns null.
        this.applicableProcessTypes = applicableProcessTypes;
    }

    /**
     * {@inheritDoc}
     */
    public List<IBusinessProcessTypeKey> getApplicableProcessTypes() {
        // Returns the live list, so callers that add to it change this entity directly.
        return applicableProcessTypes;
    }
    
    // There is no setter, so this live list is the only way to change the valid entities.
    public List<QName> getValidActivityEntities() {
        return validActivityEntities;
    }

    /**
     * {@inheritDoc}
     */
    public List<IApplicationProcessOutcome> getPossibleOutcomes() {
        // Returns the live list; the 1.1 to 1.2 upgrade adds outcomes through it before saving.
        return possibleOutcomes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
        this.lastUpdated = lastUpdated;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getLastUpdated() {
        return lastUpdated;
    }
    
    /** {@inheritDoc} */
    @Override
    public T getMetaData() {
        return metaData;
    }

    /** {@inheritDoc} */
    @Override
    public void setMetaData(T metaData) throws PropertyValidationException {
        this.metaData = metaData;
    }
    
    /** Implementation for IActivityType */

    /** {@inheritDoc} */
    @Override
    public String getCompensatingProcessId() {
        // Unlike the other compensation fields this getter can return null.
        return this.compensatingProcessId;
    }

    /** {@inheritDoc} */
    @Override
    public void setCompensatingProcessId(String compensatingProcessId) {
        this.compensatingProcessId = compensatingProcessId;
    }

    /** {@inheritDoc} */
    @Override
    public void setCompensationConnectedProcessId(String compensationConnectedProcessId) throws PropertyValidationException {
        this.compensationConnectedProcessId = compensationConnectedProcessId;
    }

    /**
     * {@inheritDoc}
     */
    public String getCompensationConnectedProcessId() {
        // An unset connected process id reads as "".
        return this.compensationConnectedProcessId == null ? "" : this.compensationConnectedProcessId;
    }

    /** {@inheritDoc} */
    @Override
    public void setCompensationConnectionPointId(String compensationConnectionPointId) throws PropertyValidationException {
        this.compensationConnectionPointId = compensationConnectionPointId;
    }

    /**
     * {@inheritDoc}
     */
    public String getCompensationConnectionPointId() {
        // An unset connection point id reads as "".
        return this.compensationConnectionPointId == null ? "" : this.compensationConnectionPointId;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void setAsyncServerPreferredProcessingMethod(String asyncServerPreferredProcessingMethod) {
		this.asyncServerPreferredProcessingMethod = asyncServerPreferredProcessingMethod;
	}
    /**
     * {@inheritDoc}
     */
	@Override
	public String getAsyncServerPreferredProcessingMethod() {
		// An unset processing method reads as "".
		return this.asyncServerPreferredProcessingMethod  == null ? "" : this.asyncServerPreferredProcessingMethod;
	}

	/**
     * Retrieve the default implementation type.
     * <p>
     * By default this return 0.
     * <p>
     * Not public
     * @return The default implementation type.
     */
    protected short getDefaultImplementationType() {
        // Subclasses override this to change what getImplementationType reports for an unset type.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public IActivityTypeKey getKey() {
        // Built from the raw field, so an unset id gives a key holding null rather than "".
        return new ActivityTypeKey(activityTypeId);
    }

    /**
     * {@inheritDoc}
     */
    public void setKeyProperties(IActivityTypeKey key) {
        // Assigns the field directly, so the ValidateString length check on setActivityTypeId is
        // not applied here.
        activityTypeId =  key.getActivityTypeId();
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Retrieve the entity data type.
     */
    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    /** {@inheritDoc} */
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
    
}
