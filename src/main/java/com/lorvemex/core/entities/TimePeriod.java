package com.lorvemex.core.entities;

import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.jaxb.LocalTimeAdapter;
import com.lorvemex.core.validators.ValidateInteger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Enables a period to be represented by a day of the week and a start time and end time 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimePeriod", namespace = "http://www.lorvemex.com/core", 
    propOrder = { "dayOfWeek", "startTime", "endTime"})
@XmlRootElement(name = "timePeriod", namespace = "http://www.lorvemex.com/core")
public class TimePeriod implements ITimePeriod, IValidatingEntity {

  // This defaults to 1, which is the lowest value the setter's validation range of 1 to 7 allows.
  private int dayOfWeek = 1;
  @XmlJavaTypeAdapter(LocalTimeAdapter.class)
  private LocalTime startTime = null;
  @XmlJavaTypeAdapter(LocalTimeAdapter.class)
  private LocalTime endTime = null;
  public static final String ENTITY_NAME = "timePeriod";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new time period
   */
  public TimePeriod() {
  }

  /**
   * Instantiates a new time period
   *
   * @param dayOfWeek The day of the week
   * @param startTime The start time
   * @param endTime The end time
   */
  public TimePeriod(int dayOfWeek, LocalTime startTime, LocalTime endTime) {

    // Initialize with defaults
    this();

    // Set the values
    this.dayOfWeek = dayOfWeek;
    // These are stored as given and not checked here; the ordering rule is only applied when
    // validate() is called.
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * The day of the week
   *
   * @return The day of the week
   */
  public int getDayOfWeek() {
    return dayOfWeek;
  }

  /**
   * The day of the week
   *
   * @param dayOfWeek The day of the week
   *
   * @exception PropertyValidationException Thrown if the set is not valid
   */
  @ValidateInteger(minValue = 1, maxValue = 7)
  public void setDayOfWeek(int dayOfWeek) throws PropertyValidationException {
    // The 1 to 7 range comes from the annotation and is not checked inside this method, so any int
    // is stored.
    this.dayOfWeek = dayOfWeek;
  }

  /**
   * The start time
   *
   * @return The start time
   */
  public LocalTime getStartTime() {
    return startTime;
  }

  /**
   * The start time
   *
   * @param startTime The start time
   *
   * @exception PropertyValidationException Thrown if the set is not valid
   */
  public void setStartTime(LocalTime startTime) throws PropertyValidationException {
    // A null start time turns off the ordering check in validate().
    this.startTime = startTime;
  }

  /**
   * The end time
   *
   * @return The end time
   */
  public LocalTime getEndTime() {
    return endTime;
  }

  /**
   * The end time
   *
   * @param endTime The end time
   *
   * @exception PropertyValidationException Thrown if the set is not valid
   */
  public void setEndTime(LocalTime endTime) throws PropertyValidationException {
    this.endTime = endTime;
  }

  public QName getEntityQName() {
    return ENTITY_QNAME;
  }

  @Override
  public List<IBrokenRule> validate() {

    // An empty list means the period passed validation.
    List<IBrokenRule> brokenRules = new ArrayList<IBrokenRule>();

    // If we have a start and end time then it should be valid to compare them
    // using the default conversion
    if (startTime != null && endTime != null)
      if (startTime.isAfter(endTime.getCalendar().getTime()))
        brokenRules.add(
                new BrokenRule("StartTimeBeforeEndTime",
                        "START_TIME_BEFORE_END_TIME", "endTime"));

    return brokenRules;
  }
}
