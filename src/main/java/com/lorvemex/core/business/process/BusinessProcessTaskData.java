/*
 * Holds the per-task settings of a business process step as a plain bean: evaluator names and
 * property maps for the people group and business admins, priority, the linked application process
 * and activity, activation and timeout times, job texts, initiator, last user, notes and next-task
 * details. JAXB uses field access, so each instance field is written as an element, with the two
 * map fields bound to PropertyMap. Every accessor reads or replaces one field without checks or
 * copying, so no rule linking activation time, delay, timeout duration and deadline is enforced
 * here.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.config.PropertyMap;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The XML type is named "TaskData" and the root element "taskData", both in the core namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="TaskData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="taskData", namespace = "http://www.lorvemex.com/core")
public class BusinessProcessTaskData
    implements IBusinessProcessTaskData
{
    // --------------------------------------------------------------------------------
    //                                                                          Constants
    // --------------------------------------------------------------------------------

	private static final Logger logger = Logger.getLogger( BusinessProcessData.class );
	
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "taskData";
    /**
     * Namespace, local part "taskData" and prefix "core" form the QName returned by
     * getEntityQName.
     */
    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
    
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.TaskData";
    
    /**
     * A data type descriptor built once from ENTITY_DATA_TYPE_NAME and a class name, shared by all
     * users of this class.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
        ENTITY_DATA_TYPE_NAME,
        IBusinessProcessData.class.getName()
    );
    
    // --------------------------------------------------------------------------------
    //                                                                          Variables
    // --------------------------------------------------------------------------------
    
    private String peopleGroupEvaluator = null;
    
    /**
     * The type attribute tells JAXB which concrete class to create for this interface-typed field;
     * the field starts as an empty map, so it is non-null until a setter stores null.
     */
    @XmlElement(type = PropertyMap.class)
    private IPropertyMap peopleGroupConfig = new PropertyMap();
    
    private String businessAdminEvaluator = null;
    
    /**
     * Same binding and empty-map default as the people group config.
     */
    @XmlElement(type = PropertyMap.class)
    private IPropertyMap businessAdminConfig = new PropertyMap();
    
    /**
     * Stays 5 unless a setter call or an unmarshalled priority element replaces it, because JAXB
     * runs field initializers when it creates the object.
     */
    private int priority = 5;

    private String applicationProcessId = null;
    
    /**
     * Both Date fields start null, and JAXB writes them in the standard XML date-time form.
     */
    private Date activationTime = null;
        
    private String activationDelay = null;
    
    private String timeoutDuration = null;
    
    private Date timeoutDeadline = null;
    
    private String jobHeader = null;
    
    private String jobDescription = null;
    
    private String jobType = null;
    
    /**
     * Initiator and last user start as empty strings rather than null, unlike the other text
     * fields.
     */
    private String initiator = "";
    
    private String lastUser = "";
    
    private String notes;
    
    /**
     * A primitive boolean, so it reads false until set and is never null.
     */
    private boolean canPerformNextTask;

    private String nextTaskId;
    
    private String activityId;
    
    // --------------------------------------------------------------------------------
    //                                                                          Properties
    // --------------------------------------------------------------------------------

    @Override
    public String getPeopleGroupEvaluator() {
        return peopleGroupEvaluator;
    }

    @Override
    public void setPeopleGroupEvaluator( String peopleGroupEvaluator ) {
        this.peopleGroupEvaluator = peopleGroupEvaluator;
    }

    @Override
    public IPropertyMap getPeopleGroupConfig() {
        return peopleGroupConfig;
    }

    @Override
    public void setPeopleGroupConfig( IPropertyMap peopleGroupConfig ) {
        // Replaces the map reference rather than merging entries; null is accepted and later
        // returned as null.
        this.peopleGroupConfig = peopleGroupConfig;
    }

    @Override
    public String getBusinessAdminEvaluator() {
        return businessAdminEvaluator;
    }

    @Override
    public void setBusinessAdminEvaluator( String businessAdminEvaluator ) {
        this.businessAdminEvaluator = businessAdminEvaluator;
    }

    @Override
    public IPropertyMap getBusinessAdminConfig() {
        return businessAdminConfig;
    }

    @Override
    public void setBusinessAdminConfig( IPropertyMap businessAdminConfig ) {
        this.businessAdminConfig = businessAdminConfig;
    }

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		// No range check is made, so any int, including negatives, is stored.
		this.priority = priority;
	}

	@Override
	public String getApplicationProcessId() {
		return applicationProcessId;
	}

	@Override
	public void setApplicationProcessId(String applicationProcessId) {
		this.applicationProcessId = applicationProcessId;
	}

	@Override
	public Date getActivationTime() {
		return activationTime;
	}

	@Override
	public void setActivationTime(Date activationTime) {
		// Keeps the caller's Date object itself, so later changes to that object show through this
		// field.
		this.activationTime = activationTime;
	}
	
	@Override
	public String getActivationDelay() {
		return activationDelay;
	}

    @Override
    public void setActivationDelay(String activationDelay) {
        this.activationDelay = activationDelay;
    }

    @Override
    public String getTimeoutDuration() {
        return timeoutDuration;
    }
    
	@Override
	public void setTimeoutDuration(String timeoutDuration) {
		this.timeoutDuration = timeoutDuration;
	}

	@Override
	public Date getTimeoutDeadline() {
		return timeoutDeadline;
	}

	@Override
	public void setTimeoutDeadline(Date timeoutDeadline) {
		// Stores the Date reference as given, with no check against the activation time or the
		// timeout duration.
		this.timeoutDeadline = timeoutDeadline;
	}

	@Override
	public String getJobHeader() {
		return jobHeader;
	}

	@Override
	public void setJobHeader(String jobHeader) {
		this.jobHeader = jobHeader;
	}

	@Override
	public String getJobDescription() {
		return jobDescription;
	}

	@Override
	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	@Override
	public String getJobType() {
		return jobType;
	}

	@Override
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	@Override
	public String getInitiator() {
		return initiator;
	}

	@Override
	public void setInitiator(String initiator) {
		// Null is accepted and replaces the empty-string default.
		this.initiator = initiator;
	}

	@Override
	public String getLastUser() {
		return lastUser;
	}

	@Override
	public void setLastUser(String lastUser) {
		this.lastUser = lastUser;
	}

	@Override
	public String getNotes() {
		return notes;
	}

	@Override
	public boolean isCanPerformNextTask() {
		return canPerformNextTask;
	}

	@Override
	public void setCanPerformNextTask(boolean canPerformNextTask) {
		// Stored as given; no check ties it to nextTaskId.
		this.canPerformNextTask = canPerformNextTask;
	}

	@Override
	public String getNextTaskId() {
		return nextTaskId;
	}

	@Override
	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}
	
	@Override
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
    @Override
    public String getActivityId() {
        return activityId;
    }

    @Override
    public void setActivityId( String activityId ) {
        this.activityId = activityId;
    }
    
	/**
	 * Returns the taskData QName, the same value for every instance.
	 */
	@Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

}
