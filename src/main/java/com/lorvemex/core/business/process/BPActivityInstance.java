/*
 * Holds the stored state of one activity run inside a business process instance. That state is its
 * own id, the key of the owning process instance, the activity's id, name and type, its status and
 * outcome, a scheduling flag, and its start and completion times. Most string getters return an
 * empty string for unset values, but lastLogEntryId and activityOutcome return null as stored.
 * Times are kept as nullable millisecond counts and exposed both as raw longs and as Dates, and
 * XML binding uses the Date getters. getKey and getId both expose activityInstanceId, the first
 * wrapped in a BPActivityInstanceKey and the second as a plain string.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityInstance", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BPActivityInstance.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPActivityInstance implements IBPActivityInstance, ITimestampedEntity {

    private static final Logger logger = Logger.getLogger(BPActivityInstance.class);
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "bpActivityInstance";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPActivityInstance";
    /**
     * Pairs the data type name with the interface name, not with this concrete class.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBPActivityInstance.class.getName());
    public static final int MAX_ACTIVITY_INSTANCE_ID_LENGTH = 50;
    public static final int MAX_ACTIVITY_ID_LENGTH = 100;
    public static final int MAX_ACTIVITY_INSTANCE_REFERENCE_LENGTH = 100;
    public static final int MAX_ACTIVITY_NAME_LENGTH = 100;
    public static final int MAX_ACTIVITY_OUTCOME_LENGTH = 100;
    public static final int MAX_LAST_LOG_ENTRY_ID_LENGTH = 50;

    private String activityInstanceId = null;

    /**
     * The field is typed by interface, so JAXB is told to build a BPInstanceKey when reading XML.
     * Starting with an empty key means getBPInstanceKey returns non-null until setBPInstanceKey is
     * given null.
     */
    @XmlElement(type = BPInstanceKey.class)
    private IBPInstanceKey bpInstanceKey = new BPInstanceKey();

    private String activityId = null;
    private String activityName = null;
    private Short activityType = null;
    private String activityInstanceReference = null;
    private Boolean isScheduledJob = null;
    private String lastLogEntryId = null;
    private String activityOutcome = null;
    /**
     * A new instance starts as UNKNOWN, not null.
     */
    private BPActivityInstanceStatus status = BPActivityInstanceStatus.UNKNOWN;
    /**
     * Both millisecond fields are hidden from XML binding; the annotated getStartedAt and
     * getCompletedAt carry the times instead.
     */
    @XmlTransient
    private Long startedAtMillis = null;
    @XmlTransient
    private Long completedAtMillis = null;
    private Date lastUpdated = null;

    public BPActivityInstance() {
    }

    @Override
    @com.lorvemex.core.validators.Required
    @com.lorvemex.core.validators.Key
    @com.lorvemex.core.validators.ValidateString(maxLength = MAX_ACTIVITY_INSTANCE_ID_LENGTH)
    public void setActivityInstanceId(String activityInstanceId) throws com.lorvemex.core.entities.PropertyValidationException {
        this.activityInstanceId = activityInstanceId;
    }

    @Override
    public String getActivityInstanceId() {
        // Null reads back as an empty string, so callers cannot tell an unset id from an empty
        // one; getKey, by contrast, passes on the raw field.
        return (this.activityInstanceId == null) ? "" : activityInstanceId;
    }

    @Override
    @com.lorvemex.core.validators.Required
    public void setBPInstanceKey(IBPInstanceKey bpInstanceKey) throws com.lorvemex.core.entities.PropertyValidationException {
        this.bpInstanceKey = bpInstanceKey;
    }

    @Override
    public IBPInstanceKey getBPInstanceKey() {
        return this.bpInstanceKey;
    }

    @Override
    @com.lorvemex.core.validators.Required
    @com.lorvemex.core.validators.ValidateString(maxLength = MAX_ACTIVITY_ID_LENGTH)
    public void setActivityId(String activityId) throws com.lorvemex.core.entities.PropertyValidationException {
        this.activityId = activityId;
    }

    @Override
    public String getActivityId() {
        return (this.activityId == null) ? "" : activityId;
    }

    @Override
    public String getActivityName() {
        return (this.activityName == null) ? "" : activityName;
    }

    @Override
    public void setActivityName(String activityName) {
        // Names longer than MAX_ACTIVITY_NAME_LENGTH are shortened here, not rejected, and null is
        // stored as given.
        if (activityName != null && activityName.length() > MAX_ACTIVITY_NAME_LENGTH) {
            this.activityName = activityName.substring(0, MAX_ACTIVITY_NAME_LENGTH - 1);
        } else {
            this.activityName = activityName;
        }
    }

    @Override
    @com.lorvemex.core.validators.Required
    public void setActivityType(Short activityType) throws com.lorvemex.core.entities.PropertyValidationException {
        this.activityType = activityType;
    }

    /**
     * Accepts an int. Null leaves the current type unchanged, and values outside the short range
     * wrap; for example, 70000 is stored as 4464 (70000 minus 65536).
     */
    public void setActivityType(Integer activityType) {
        if (activityType != null) {
            this.activityType = activityType.shortValue();
        }
    }

    @Override
    public Short getActivityType() {
        // An unset type reads as 0.
        return (this.activityType == null) ? 0 : this.activityType;
    }

    @Override
    @com.lorvemex.core.validators.ValidateString(maxLength = MAX_ACTIVITY_INSTANCE_REFERENCE_LENGTH)
    public void setActivityInstanceReference(String activityInstanceReference) throws com.lorvemex.core.entities.PropertyValidationException {
        this.activityInstanceReference = activityInstanceReference;
    }

    @Override
    public String getActivityInstanceReference() {
        return (this.activityInstanceReference == null) ? "" : activityInstanceReference;
    }

    @Override
    public boolean getIsScheduledJob() {
        // The Boolean wrapper lets the flag be unset, and unset reads as false.
        if (isScheduledJob == null) {
            return false;
        } else {
            return isScheduledJob;
        }
    }

    @Override
    public void setIsScheduledJob(boolean isScheduledJob) {
        // Once this has been called the field is never null again, because the primitive argument
        // is always boxed to a value.
        this.isScheduledJob = isScheduledJob;
    }

    @Override
    public String getLastLogEntryId() {
        return lastLogEntryId;
    }

    @Override
    public void setLastLogEntryId(String logEntryId) {
        lastLogEntryId = logEntryId;
    }

    @Override
    public String getActivityOutcome() {
        return activityOutcome;
    }

    @Override
    public void setActivityOutcome(String activityOutcome) {
        this.activityOutcome = activityOutcome;
    }

    @Override
    @com.lorvemex.core.validators.Required
    public void setStatus(BPActivityInstanceStatus status) throws com.lorvemex.core.entities.PropertyValidationException {
        // A null status is stored as given, and getStatus then returns null, not the UNKNOWN
        // default.
        this.status = status;
    }

    @Override
    public BPActivityInstanceStatus getStatus() {
        return status;
    }

    @Override
    @com.lorvemex.core.validators.Required
    public void setStartedAt(Date startedAt) throws com.lorvemex.core.entities.PropertyValidationException {
        // A null Date clears the stored time; otherwise the Date's epoch milliseconds are kept.
        if (startedAt == null) {
            this.startedAtMillis = null;
        } else {
            this.startedAtMillis = startedAt.getTime();
        }
    }

    /**
     * Gets the started-at timestamp of this BO expressed as a Date.
     * It will return null if the stored start time is not set or not positive.
     *
     * @see IBPActivityInstance#getStartedAt
     */
    @Override
    @XmlElement
    public Date getStartedAt() {
        // Zero or negative counts are treated like unset. For example, after setStartedAtMillis(0)
        // this returns null while getStartedAtMillis returns 0.
        if ((startedAtMillis != null) && (startedAtMillis > 0)) {
            return com.lorvemex.core.utilities.DateUtils.getDateFromMillis(startedAtMillis);
        } else {
            return null;
        }
    }

    @com.lorvemex.core.validators.Required
    public void setStartedAtMillis(long startedAtMillis) throws com.lorvemex.core.entities.PropertyValidationException {
        // Stores the value without checks, so zero or negative counts are kept and only filtered
        // out later by getStartedAt.
        this.startedAtMillis = startedAtMillis;
    }

    /**
     * Gets the started-at timestamp of this BO in milliseconds,
     * or zero if it is not set.
     */
    public long getStartedAtMillis() {
        return (startedAtMillis == null) ? 0 : startedAtMillis;
    }

    @Override
    public void setCompletedAt(Date completedAt) throws com.lorvemex.core.entities.PropertyValidationException {
        if (completedAt == null) {
            this.completedAtMillis = null;
        } else {
            this.completedAtMillis = completedAt.getTime();
        }
    }

    /**
     * Gets the completed-at timestamp of this BO expressed as a Date.
     * It will return null if the stored completed time is not set or not positive.
     *
     * @see IBPActivityInstance#getCompletedAt
     */
    @Override
    @XmlElement
    public Date getCompletedAt() {
        // Follows the same rule as getStartedAt: only a positive stored count produces a Date.
        if ((completedAtMillis != null) && (completedAtMillis > 0)) {
            return com.lorvemex.core.utilities.DateUtils.getDateFromMillis(completedAtMillis);
        } else {
            return null;
        }
    }

    public void setCompletedAtMillis(long completedAtMillis) throws com.lorvemex.core.entities.PropertyValidationException {
        this.completedAtMillis = completedAtMillis;
    }

    /**
     * Gets the completed-at timestamp of this BO in milliseconds,
     * or zero if it is not set.
     */
    public long getCompletedAtMillis() {
        return (completedAtMillis == null) ? 0 : completedAtMillis;
    }

    @Override
    public void setLastUpdated(Date lastUpdated) throws com.lorvemex.core.entities.PropertyValidationException {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public Date getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public IBPActivityInstanceKey getKey() {
        // Built from the raw field, so an unset id gives a key holding null, not the empty string
        // that getId returns.
        return new BPActivityInstanceKey(activityInstanceId);
    }

    @Override
    public void setKeyProperties(IBPActivityInstanceKey key) {
        // Copies only the id from the key; a null key fails here with a NullPointerException.
        this.activityInstanceId = key.getActivityInstanceId();
    }

    @Override
    public String getId() {
        return getActivityInstanceId();
    }

    @Override
    public void setId(String id) {
        try {
            // Any PropertyValidationException is logged at error level and dropped, so callers of
            // setId never see it.
            setActivityInstanceId(id);
        } catch (com.lorvemex.core.entities.PropertyValidationException e) {
            logger.log(Logger.LOG_ERROR, "Error setting ID", e);
        }
    }

    public IApplicationProcessDataType getEntityDataType() {
        // Returns the shared constant, the same object for every instance.
        return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
