/*
 * Holds a recurrence rule (start and end date and time plus a frequency) as a JAXB entity in the
 * core namespace. Setters store values as given, except the frequency, which falls back to NONE on
 * null. The interval is either a value set explicitly or one derived on each call from the
 * frequency and the start date or time. Fields rather than getters are marshalled, so only an
 * explicitly set interval appears in the XML.
 */
package com.lorvemex.core.recurringDate;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.dates.LocalTime;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.LocalTimeAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.ValidateString;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * FIELD access makes JAXB read and write the private fields directly, bypassing the setters and
 * the derivation in getRecurrenceInterval.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecurringDate", namespace = "http://www.lorvemex.com/core",
         propOrder = {"endDate", "endTime", "recurrenceInterval", "recurrenceType",
                      "startDate", "startTime"})
@XmlRootElement(name = RecurringDate.ENTITY_NAME,
                namespace = "http://www.lorvemex.com/core")
public class RecurringDate implements IRecurringDate {
    private static final Logger logger = Logger.getLogger(RecurringDate.class);

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "recurringDate";
    public static final javax.xml.namespace.QName ENTITY_QNAME =
        new javax.xml.namespace.QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.RecurringDate";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
        new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IRecurringDate.class.getName());


    // Length limit given to the validator annotation on setRecurrenceType.
    public static final int MAX_RECURRENCE_TYPE_LENGTH = 20;
    private Date startDate = null;

    // Marshalled through LocalTimeAdapter rather than as a plain bean; endTime is handled the same
    // way.
    @XmlJavaTypeAdapter(LocalTimeAdapter.class)
    private LocalTime startTime = null;

    private Date endDate = null;

    @XmlJavaTypeAdapter(LocalTimeAdapter.class)
    private LocalTime endTime = null;

    // Defaults to NONE, so a rule with no frequency derives an interval of 0.
    private RecurrenceType recurrenceType = RecurrenceType.NONE;
    // Boxed so that null can mean "not set", which makes getRecurrenceInterval derive the value
    // instead.
    private Integer recurrenceInterval = null;


    public void setStartDate(Date startDate) throws PropertyValidationException {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartTime(LocalTime startTime) throws PropertyValidationException {
        this.startTime = startTime;
    }

    public LocalTime getStartTime() {
        return startTime;
    }

    public void setEndDate(Date endDate) throws PropertyValidationException {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndTime(LocalTime endTime) throws PropertyValidationException {
        this.endTime = endTime;
    }

    public LocalTime getEndTime() {
        return endTime;
    }

    @ValidateString(maxLength = MAX_RECURRENCE_TYPE_LENGTH)
    public void setRecurrenceType(RecurrenceType recurrenceType)
            throws PropertyValidationException {
        // Null becomes NONE, so this setter never leaves the field null.
        this.recurrenceType = (recurrenceType == null ? RecurrenceType.NONE : recurrenceType);
    }

    public RecurrenceType getRecurrenceType() {
        return this.recurrenceType;
    }

    public void setRecurrenceInterval(int recurrenceInterval)
            throws PropertyValidationException {
        this.recurrenceInterval = recurrenceInterval;
    }

    public int getRecurrenceInterval() {
        // An explicitly set value, even 0, takes precedence over derivation.
        if(recurrenceInterval != null) {
            return recurrenceInterval;
        }
        // Guards a null field, which setRecurrenceType itself never produces.
        if(recurrenceType == null) {
            return 0;
        } else {
            switch(recurrenceType) {
                case NONE:
                    return 0;
                case HOURLY:
                    // HOURLY gives the minute past the hour, so 09:30 gives 30.
                    return (startTime != null ? startTime.getMinute() : 0);
                case DAILY:
                    // DAILY gives minutes since midnight, so 09:30 gives 9*60+30 = 570.
                    return (startTime != null ? (startTime.getHour() * 60) + startTime.getMinute() : 0);
                case WEEKLY:
                    if(startDate == null) {
                        return 0;
                    } else {
                        // WEEKLY gives the Calendar day of week, 1 for Sunday through 7 for
                        // Saturday, computed in the JVM's default time zone.
                        Calendar c = Calendar.getInstance();
                        c.setTime(startDate);
                        return c.get(Calendar.DAY_OF_WEEK);
                    }
                case MONTHLY:
                    if(startDate == null) {
                        return 0;
                    } else {
                        // MONTHLY gives the day of the month, 1 to 31.
                        Calendar c = Calendar.getInstance();
                        c.setTime(startDate);
                        return c.get(Calendar.DAY_OF_MONTH);
                    }
                case ANNUALLY:
                    if(startDate == null) {
                        return 0;
                    } else {
                        Calendar c = Calendar.getInstance();
                        c.setTime(startDate);
                        // ANNUALLY gives month*100 + day, with +1 because Calendar.MONTH is
                        // zero-based, so 15 March gives 3*100+15 = 315.
                        return (100 * (c.get(Calendar.MONTH) + 1)) + c.get(Calendar.DAY_OF_MONTH);
                    }
                // BY_MINUTE has no case of its own and ends up here, returning 0.
                default:
                    return 0;
            }
        }
    }

    /**
     * Constructor
     */
    public RecurringDate() {
    }

    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    public javax.xml.namespace.QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
