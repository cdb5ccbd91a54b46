package com.lorvemex.core.bpel.info;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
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
 * A concrete instance of an object that implements IBPELInstanceInfo.
 *
 */
@XmlType(name="BPELInstanceInfo",
         namespace="http://www.lorvemex.com/core",
         propOrder={"bpelInfo",
                    "contextID",
                    "startTime",
                    "lastActiveTime",
                    "timeToLive",
                    "endTime",
                    "state"})
@XmlRootElement(name="bpelInstanceInfo",
                namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class BPELInstanceInfo implements IBPELInstanceInfo,
                                         ITimestampedEntity {
  // Serializable marker for the entity.
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "bpelInstanceInfo";
  // Shared QName that identifies this entity type.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                                                     ENTITY_NAME,
                                                     "core");

  /**
   * Maximum number of characters allowed in the state.
   */
  public static final int MAX_STATE_LENGTH = 128;

  /**
   * Maximum number of characters allowed in the context ID.
   */
  public static final int MAX_CONTEXT_ID_LENGTH = 128;


  // The date the BPEL instance was started.
  private Date startTime = null;

  // The last date and time the BPEL instance was active.
  private Date lastActiveTime = null;

  // The date and time the BPEL instance times out.
  private Date timeToLive = null;

  // The date the BPEL instance completed.
  private Date endTime = null;

  // The BPEL information associated with the instance.
  @XmlElement(type=BPELInfo.class)
  private IBPELInfo bpelInfo = null;

  // The state of the BPEL instance.
  private String state = null;

  // The contextID for the BPEL instance.
  private String contextID = null;

  // The internal ID which is assigned by the database.
  @XmlTransient
  private String id = null;


  /**
   * Sets the date the BPEL instance was started.
   *
   * @param startTime the date and time the BPEL instance was started
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setStartTime(Date startTime)
    throws PropertyValidationException {
    this.startTime = startTime;
  }

  /**
   * Gets the  date the BPEL instance was started.
   *
   * @return the date and time the BPEL instance was started
   */
  @Override
  public Date getStartTime() {
    return this.startTime;
  }

  /**
   * Sets the date the BPEL instance was last active.
   *
   * @param lastActiveTime the date and time the BPEL instance was last active
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setLastActiveTime(Date lastActiveTime)
    throws PropertyValidationException {
    this.lastActiveTime = lastActiveTime;
  }

  /**
   * Gets the date the BPEL instance was last active.
   *
   * @return the date and time the BPEL instance was last active
   */
  @Override
  public Date getLastActiveTime() {
    return this.lastActiveTime;
  }

  /**
   * Sets the date the BPEL instance will timeout
   *
   * @param timeToLive the date and time when the BPEL instance times out if
   *                   it remains inactive
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setTimeToLive(Date timeToLive)
    throws PropertyValidationException {
    this.timeToLive = timeToLive;
  }

  /**
   * Gets the date and time the BPEL instance will timeout
   *
   * @return the date and time when the BPEL instance times out if it
   *         remains inactive
   */
  @Override
  public Date getTimeToLive() {
    return this.timeToLive;
  }

  /**
   * Sets the date the BPEL instance completed.
   *
   * @param endTime the date the BPEL instance completed
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setEndTime(Date endTime)
    throws PropertyValidationException {
    this.endTime = endTime;
  }

  /**
   * Gets the date the BPEL instance completed.
   *
   * @return the date the BPEL instance completed
   */
  @Override
  public Date getEndTime() {
    return this.endTime;
  }


  /**
   * Sets the BPEL information associated with the instance.
   *
   * @param bpelInfo the BPEL information associated with the instance
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setBpelInfo(IBPELInfo bpelInfo)
    throws PropertyValidationException {
    this.bpelInfo = bpelInfo;
  }

  /**
   * Gets the BPEL information associated with the instance.
   *
   * @return the BPEL information for the instance
   */
  @Override
  public IBPELInfo getBpelInfo() {
    return this.bpelInfo;
  }


  /**
   * Sets the state of the BPEL instance as a string.
   *
   * @param state the state of the BPEL instance as a string
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @ValidateString(maxLength = MAX_STATE_LENGTH, minLength = 0)
  public void setState(String state)
    throws PropertyValidationException {
    // minLength 0 accepts an empty state, unlike the key fields.
    this.state = state;
  }

  /**
   * Gets the state of the BPEL as a string.
   *
   * @return the state of the BPEL instance as a string
   */
  @Override
  public String getState() {
    // Null is reported as an empty string.
    return (this.state == null) ? "" : this.state;
  }


  /**
   * Sets the contextID for the BPEL instance.
   *
   * @param contextID the contextID for the instance
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Required
  @Key
  @ValidateString(maxLength = MAX_CONTEXT_ID_LENGTH, minLength = 1)
  public void setContextID(String contextID)
    throws PropertyValidationException {
    // contextID is the only key component of an instance.
    this.contextID = contextID;
  }

  /**
   * Gets the contextID for the BPEL.
   *
   * @return the contextID for the instance
   */
  @Override
  public String getContextID() {
    return (this.contextID == null) ? "" : this.contextID;
  }


  /**
   * Retrieve the entity QName.
   *
   * @return entity QName
   */
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }


  /**
   * Creates a BPEL Instance Info's key based on the current value for the
   * BPEL Instance Info properties.
   *
   * @return the key for the BPEL Instance Info
   */
  @Override
  public IBPELInstanceInfoKey getKey() {
    // Uses the raw field, so an unset contextID reaches the key as null.
    return new BPELInstanceInfoKey(this.contextID);
  }

  /**
   * Sets the properties (e.g. contextID) to key the BPEL Instance with values from key.
   *
   * @param key the key containing the new value for contextID
   */
  @Override
  public void setKeyProperties(IBPELInstanceInfoKey key) {
    this.contextID = key.getContextID();
  }


  /**
   * Gets the internal (database) ID for this record.
   *
   * @return the internal ID for this record associated with this key
   */
  @Override
  public String getId() {
    return this.id;
  }

  /**
   * Sets the internal (database) ID for this record.
   *
   * @param id the internal ID for this record associated with this key
   */
  @Override
  public void setId(String id) {
    this.id = id;
  }


  /**
   * Sets the date of the last update to this entity.
   *
   * <p>Note that the implementation maps to the last active time.</p>
   *
   * @param lastUpdated the last update
   */
  @Override
  public void setLastUpdated(Date lastUpdated) {
    // lastUpdated and lastActiveTime are the same field; setting one changes the other.
    this.lastActiveTime = lastUpdated;
  }

  /**
   * Gets the date of the last update for this entity.
   *
   * <p>Note that the implementation maps to the last active time.</p>
   *
   * @return the last update
   */
  @Override
  public Date getLastUpdated() {
    return this.lastActiveTime;
  }

}
