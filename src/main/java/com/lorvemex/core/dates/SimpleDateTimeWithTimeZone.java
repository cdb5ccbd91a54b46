package com.lorvemex.core.dates;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * SimpleDateTimeWithTimeZone is a unified Date that takes into account
 * timezones
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "DateTimeWithTimeZone", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "dateTimeWithTimeZone", namespace = "http://www.lorvemex.com/core")
public class SimpleDateTimeWithTimeZone extends DateTimeWithTimeZone {

    /**
     * Kept at 1 so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /** The number of milliseconds in a minute */
    private static final long MILLIS_IN_MINUTE = 60 * 1000L;
    
    public static final String ENTITY_NAME = "dateTimeWithTimeZone";
    public static final QName ENTITY_QNAME = new QName(
        "http://www.lorvemex.com/core", ENTITY_NAME,
        "core");

    /**
     * Null until a calendar is set or both database values have arrived.
     */
    private Calendar internalCal = null;

    /** A calendar used to store values temporarily while being set by the database to ensure the correct values are used */
    private transient Calendar workingCal;
    /** Whether the localDateTime value has been set from the database or not */
    private boolean localDateTimeSet = false;
    /** Whether the offset has been set from the database or not */
    private boolean offsetSet = false;
    
    /**
     * Constructor with no arguments for JAXB
     */
    public SimpleDateTimeWithTimeZone() {
        // For JAXB
    }
    
    /**
     * Stores the calendar as given, not a copy; later changes to it show here.
     */
    public SimpleDateTimeWithTimeZone(Calendar cal) {
        internalCal = cal;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getCalendar() {
        // A set calendar wins over any partial database values.
        if (internalCal != null) {
            return internalCal;
        }
        // Only a local time may have arrived; adopt it, adjusted with whatever zone workingCal
        // has.
        if (workingCal != null && localDateTimeSet) {
            correctDateFromDatabase();
        }
        return internalCal;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCalendar(Calendar cal) {
        internalCal = cal;
    }

    /**
     * {@inheritDoc}
     * <p>
     * <code>getUniversalDateTime()</code> returns the stored date/time converted
     * into UTC using the default timezone offset.
     */
    @Override
    public Date getUniversalDateTime() {
        if (getCalendar() == null) {
            return null;
        } else {
            Date date = getCalendar().getTime();
            return getUtcDateFromDate(date);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * <code>setLocalDateTime()</code> stores the local date/time. Once the offset
     * has also been set, the stored date is corrected using that offset.
     */
    @Override
    public void setLocalDateTime(Date localDate) {
        // Null wipes both calendars, leaving the instance empty.
        if (localDate == null) {
            // A value cannot be set for null local date, so discard
            // any record of this object.
            internalCal = null;
            workingCal = null;
            localDateTimeSet = false;
            return;
        }

        // Before the calendar exists, values collect in workingCal so the two database calls can
        // come in either order.
        Calendar cal = internalCal;
        if (internalCal == null) {
            if (workingCal == null) {
                workingCal = Calendar.getInstance();
            }
            cal = workingCal;
        }

        cal.setTime(localDate);
        localDateTimeSet = true;
        
        // Correction runs once both values are present, whichever setter ran last.
        if (offsetSet) {
            correctDateFromDatabase();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * <code>getLocalDateTime()</code> returns the date/time in the default timezone
     * for the Java Virtual Machine, which in a server installation is usually the
     * timezone of the server machine. The underlying time is converted into the
     * default Java timezone using the current timezone offset.
     */
    @Override
    public Date getLocalDateTime() {
        if (getCalendar() == null) {
            return null;
        }
        // Works on a clone so the stored calendar is not shifted.
        Calendar calCopy = (Calendar) getCalendar().clone();

        // The JVM zone offset now, not at the stored instant, is the baseline.
        int currentOffset =
                Calendar.getInstance().getTimeZone()
                        .getOffset(System.currentTimeMillis());
        calCopy.add(Calendar.MILLISECOND, getCalendar().getTimeZone()
            .getOffset(calCopy.getTimeInMillis()) - currentOffset);

        // Removes any difference between the JVM zone's offset at the result instant and now, so a
        // daylight saving change between the two does not shift the wall time.
        Calendar resultCal = Calendar.getInstance();
        resultCal.setTime(calCopy.getTime());
        int daylightSavingOffset =
                resultCal.getTimeZone().getOffset(resultCal.getTimeInMillis());
        resultCal.add(Calendar.MILLISECOND, -(daylightSavingOffset - currentOffset));

        return resultCal.getTime();
    }

    /**
     * {@inheritDoc}
     * <p>
     * <code>setOffset()</code> sets the time zone by using an offset specified in
     * minutes.
     */
    @Override
    public void setOffset(Integer offset) {
        // A null offset leaves the current zone unchanged.
        if (offset == null) {
            // A value cannot be set for null offset, so discard
            // this attribute's value.
            return;
        }
        
        Calendar cal = internalCal;
        if (internalCal == null) {
            if (workingCal == null) {
                workingCal = Calendar.getInstance();
            }
            cal = workingCal;
        }

        String timeZone = null;
        // Both quotient and remainder keep the sign of offset; e.g. -330 gives hours -5, minutes
        // -30, so "GMT-05:30".
        int hours = (offset / 60);
        int minutes = (offset % 60);
        if (offset < 0) {
            // hours and minutes are both negative here
            timeZone =
                    "GMT-" + padLeftZeros(-hours, 2) + ":"
                            + padLeftZeros(-minutes, 2);
        } else {
            // E.g. 90 gives "GMT+01:30".
            timeZone =
                    "GMT+" + padLeftZeros(hours, 2) + ":"
                            + padLeftZeros(minutes, 2);
        }
        cal.setTimeZone(TimeZone.getTimeZone(timeZone));
        offsetSet = true;
        
        if (localDateTimeSet) {
            correctDateFromDatabase();
        }
    }

    private String padLeftZeros(final int number, final int width) {
        // E.g. width 2 turns 5 into "05".
        return String.format("%0" + width + "d", number);
    }

    /**
     * Correct the stored date to what would be derived from the original local date
     * time and timezone offset values set by the database. This ensures that dates
     * correctly match after daylight saving time changes. The current date must be
     * used for both offsets to ensure this calculation is correct, only using the
     * time stamp of the value from the database. The net difference sets the new
     * time stamp for the stored date.
     */
    private void correctDateFromDatabase() {
        
        // Adopts the collected values as the stored calendar; later calls then act on internalCal
        // only.
        if (workingCal != null) {
            internalCal = workingCal;
            workingCal = null;
        }
        
        int currentOffset = Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis());
        
        // Shifts the stored time back by the calendar zone's offset, read at the stored instant
        // minus the current JVM offset.
        internalCal.add(Calendar.MILLISECOND, -internalCal.getTimeZone().getOffset(internalCal.getTimeInMillis() - currentOffset));
                
        // Then adds the JVM zone's offset at the shifted instant.
        Calendar checkCal = Calendar.getInstance();
        checkCal.setTime(internalCal.getTime());
        int daylightSavingOffset = checkCal.getTimeZone().getOffset(checkCal.getTimeInMillis());
        internalCal.add(Calendar.MILLISECOND, daylightSavingOffset);

    }
    
    /**
     * {@inheritDoc}
     * <p>
     * <code>getOffset()</code> returns the current time zone offset in minutes.
     */
    @Override
    public Integer getOffset() {
        // Minutes at the stored instant; e.g. 5400000 ms gives 90.
        if (getCalendar() == null) {
            return null;
        } else {
            return (int) (getCalendar().getTimeZone()
                .getOffset(getCalendar().getTimeInMillis()) / MILLIS_IN_MINUTE);
        }
    }

    @Override
    public String toString() {
        if (getCalendar() == null) {
            return "[undefined]";
        }
        return "toString() " + getCalendar().toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two values are equal only if both are empty, or both have the same offset and the same
        // instant.
        if (obj instanceof DateTimeWithTimeZone) {
            Calendar compareToCal =
                    ((DateTimeWithTimeZone) obj).getCalendar();
            Calendar myCal = getCalendar();

            if (compareToCal == null) {
                return (myCal == null);
            }
            if (myCal == null) {
                return false;
            }

            if (compareToCal.getTimeZone().getOffset(
                compareToCal.getTimeInMillis()) == myCal.getTimeZone()
                .getOffset(myCal.getTimeInMillis())) {
                return compareToCal.getTime().equals(myCal.getTime());
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies the calendar so the clone does not share it; a pending workingCal stays shared.
        SimpleDateTimeWithTimeZone newDate = (SimpleDateTimeWithTimeZone) super.clone();
        if (getCalendar() != null) {
            newDate.internalCal = (Calendar) internalCal.clone();
        }
        return newDate;
    }
    
    /**
     * Shifts the instant back by the default zone's offset, then undoes any change in offset
     * between the two instants.
     */
    public static Date getUtcDateFromDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int originalOffset =
                    TimeZone.getDefault().getOffset(date.getTime());
            calendar.add(Calendar.MILLISECOND, -originalOffset);

            Calendar shiftedCalendar = Calendar.getInstance();
            shiftedCalendar.setTime(calendar.getTime());
            int shiftedOffset = shiftedCalendar.getTimeZone()
                .getOffset(shiftedCalendar.getTimeInMillis());
            // Zero unless a daylight saving switch lies between the original and shifted instants.
            int differenceDueToDaylightSavingsSwitch =
                    -(shiftedOffset - originalOffset);
            shiftedCalendar.add(Calendar.MILLISECOND,
                differenceDueToDaylightSavingsSwitch);

            return shiftedCalendar.getTime();
        }
        
        return null;
    }
    
}
