package com.lorvemex.core.dates;

import com.lorvemex.core.xml.apache.DurationImpl;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "Duration", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "duration", namespace = "http://www.lorvemex.com/core")

public class Duration implements IDuration {
	private static final long serialVersionUID = 1L;

	/**
	 * The constants are long, so products such as days * millisInTheDay in the setters are
	 * computed in long arithmetic.
	 */
	private static long millisInTheDay = 24 * 60 * 60 * 1000;
	private static long millisInTheHour = 60 * 60 * 1000;
	private static long millisInTheMinute = 60 * 1000;
	private static long millisInTheSecond = 1000;
	/**
	 * All state is this single millisecond count; days, hours and the other parts are derived from
	 * it.
	 */
	private AtomicLong millis = new AtomicLong(0);
	public static final String ENTITY_NAME = "duration";
	
	public Duration(){
		
	}
	
	public Duration(long milliseconds){
		millis.set(milliseconds);
	}
	
	public void add(IDuration rhs) {
		millis.addAndGet(rhs.getDurationMilliseconds());
	}
	
	public void addDays(int days){
		// The 24L forces long arithmetic. For example, 30 days is 2,592,000,000 ms, which exceeds
		// the int range.
		millis.addAndGet(days * 24L * 60 * 60 * 1000);
	}
	
	public void addHours(int hours){
		millis.addAndGet(hours * 60L * 60 * 1000);
	}
	
	public void addMinutes(int minutes){
		millis.addAndGet(minutes * 60L * 1000);
	}
	
	public void addSeconds(int seconds){
		millis.addAndGet(seconds * 1000L);
	}
	
	/**
	 * Adds the specified number of milliseconds to the duration.
	 * 
	 * @param milliseconds
	 *            the number of milliseconds to add
	 */
	public void addMilliseconds(int milliseconds) {
		millis.addAndGet(milliseconds);
	}

	/**
	 * Compares two durations.
	 * 
	 * @return 0 if the two durations are the same, 1 if the duration is longer
	 *         than the specified duration; otherwise -1.
	 */
	public int compare(IDuration duration) {
		if(isLongerThan(duration)){
			return 1;
		}
		if (isShorterThan(duration)) {
			return -1;
		}

		return 0;
	}

	/**
	 * Gets the normalized number of days within the duration.
	 * 
	 * @return the normalized number of days
	 */
	public int getNormalizedDays() {
		return (int) (millis.get() / millisInTheDay);
	}
	
	/**
	 * Sets the number of days within the duration.
	 * 
	 * @param days
	 *            the number of days
	 */
	public void setNormalizedDays(int days) {
		// Each setter rebuilds the total from the other normalized parts. For example, 1 day 2
		// hours with setNormalizedHours(5) becomes 1 day 5 hours.
		long newMillis = (days * millisInTheDay) + 
		(getNormalizedHours() * millisInTheHour) + 
		(getNormalizedMinutes() * millisInTheMinute) + 
		(getNormalizedSeconds() * millisInTheSecond) + 
		(getNormalizedMilliseconds());
		millis.set(newMillis);
	}

	/**
	 * Gets the normalized number of hours within the duration.
	 * 
	 * @return the normalized number of hours
	 */
	public int getNormalizedHours() {
		// The remainder drops whole days, so for non-negative durations hours stay in 0-23.
		long t = millis.get() % (millisInTheDay);
		return (int) (t / millisInTheHour);
	}
	
	/**
	 * Sets the number of hours within the duration.
	 * 
	 * @param hours
	 *            the number of hours
	 */
	public void setNormalizedHours(int hours) {
		long newMillis = (getNormalizedDays() * millisInTheDay) + 
		(hours * millisInTheHour) + 
		(getNormalizedMinutes() * millisInTheMinute) + 
		(getNormalizedSeconds() * millisInTheSecond) + 
		(getNormalizedMilliseconds());
		millis.set(newMillis);
	}
	
	/**
	 * Gets the normalized number of minutes within the duration.
	 * 
	 * @return the normalized number of minutes
	 */
	public int getNormalizedMinutes() {
		long t = millis.get() % (millisInTheHour);
		return (int) (t / millisInTheMinute);
	}
	
	/**
	 * Sets the number of minutes within the duration.
	 * 
	 * @param minutes
	 *            the number of minutes
	 */
	public void setNormalizedMinutes(int minutes) {
		long newMillis = (getNormalizedDays() * millisInTheDay) + 
		(getNormalizedHours() * millisInTheHour) + 
		(minutes * millisInTheMinute) + 
		(getNormalizedSeconds() * millisInTheSecond) + 
		(getNormalizedMilliseconds());
		millis.set(newMillis);
	}
	
	/**
	 * Gets the normalized number of seconds within the duration.
	 * 
	 * @return the normalized number of seconds
	 */
	public int getNormalizedSeconds() {
		long t = millis.get() % (millisInTheMinute);
		return (int) (t / millisInTheSecond);
	}
	
	/**
	 * Sets the number of seconds within the duration.
	 * 
	 * @param seconds
	 *            the number of seconds
	 */
	public void setNormalizedSeconds(int seconds) {
		long newMillis = (getNormalizedDays() * millisInTheDay) + 
		(getNormalizedHours() * millisInTheHour) + 
		(getNormalizedMinutes() * millisInTheMinute) + 
		(seconds * millisInTheSecond) + 
		(getNormalizedMilliseconds());
		millis.set(newMillis);
	}

	/**
	 * Gets the normalized number of milliseconds within the duration.
	 * 
	 * @return the normalized number of milliseconds
	 */
	public int getNormalizedMilliseconds() {
		return (int) (millis.get() % millisInTheSecond);
	}
	
	/**
	 * Sets the number of milliseconds within the duration.
	 * 
	 * @param milliseconds
	 *            the number of milliseconds
	 */
	public void setNormalizedMilliseconds(int milliseconds) {
		long newMillis = (getNormalizedDays() * millisInTheDay) + 
		(getNormalizedHours() * millisInTheHour) + 
		(getNormalizedMinutes() * millisInTheMinute) + 
		(getNormalizedSeconds() * millisInTheSecond) + 
		(milliseconds);
		millis.set(newMillis);
	}
	
	/**
	 * Gets the duration in 'W3C Schema Datatype: Duration' format.
	 */
	@XmlValue
	public String getSchemaString() {
		StringBuffer buf = new StringBuffer();

		// Set sign; the parts below are written as magnitudes
		Duration abs = this;
		if (millis.get() < 0) {
			buf.append('-');
			abs = new Duration(-millis.get());
		}

		// Set the [PnYnMnD[T[nH][nM][nS]]] 'markers'.
		buf.append('P');
		// Years and months are always written as 0, and all whole days go into D. For example,
		// 90061001 ms gives P0Y0M1DT1H1M1.001S.
		buf.append("0Y0M");
		buf.append( abs.getNormalizedDays() + "D");
		buf.append('T');
		buf.append(abs.getNormalizedHours() + "H");
		buf.append(abs.getNormalizedMinutes() + "M");
		int mils = abs.getNormalizedMilliseconds();
		if(mils == 0){
			buf.append(abs.getNormalizedSeconds() + "S");
		}else{
			// Milliseconds are zero-padded to three digits, so 5 ms is written as .005 rather than
			// .5.
			buf.append(abs.getNormalizedSeconds() + "." + String.format("%03d", mils) + "S");
		}

		return buf.toString();
	}

	/**
	 * Sets the duration from a string in 'W3C Schema Datatype: Duration'
	 * format.
	 */	
	public void setSchemaString(String schemaString) {
		DurationImpl d = new DurationImpl(schemaString);
		// The parsed duration is measured from the epoch date, so year and month parts resolve to
		// calendar lengths counted from 1970.
		long time = d.getTimeInMillis(new Date(0));
		millis.set(time);
	}

	/**
	 * Gets the duration in milliseconds.
	 * 
	 * @return the duration in milliseconds
	 */
	@Override
	public long getDurationMilliseconds() {
		return millis.get();
	}

	/**
	 * Checks if is longer than the specified duration.
	 * 
	 * @param duration
	 *            the duration
	 * @return true, if is longer than the specified duration; otherwise false
	 */
	public boolean isLongerThan(IDuration duration) {
		// A null duration is treated as zero.
		if (duration == null) {
			return millis.get() > 0;
		} else {
			return millis.get() > duration.getDurationMilliseconds();
		}
	}

	/**
	 * Checks if is shorter than the specified duration.
	 * 
	 * @param duration
	 *            the duration
	 * @return true, if is shorter than the specified duration; otherwise false
	 */
	public boolean isShorterThan(IDuration duration) {
		// A null duration is treated as zero.
		if (duration == null) {
			return millis.get() < 0;
		} else {
			return millis.get() < duration.getDurationMilliseconds();
		}
	}

	/**
	 * Multiplies the duration by a factor (i.e. -1 to negate it).
	 * 
	 * @param factor
	 *            the factor
	 */
	public void multiply(int factor) {
		// With factor -1 this negates the duration; factor 0 resets it.
		millis.set(millis.get() * factor);
	}

	/**
	 * Reverses the sign of this duration.
	 */
	public void negate() {
		multiply(-1);
	}

	/**
	 * subtracts the specified duration from this duration
	 * 
	 * @param rhs
	 *            duration to subtract.
	 */
	public void subtract(IDuration rhs) {
		// A null rhs leaves the duration unchanged.
		if (rhs != null) {
			millis.set(millis.get() - rhs.getDurationMilliseconds());
		}
	}

	/**
	 * Gets a printable representation of this duration. Currently equivalent to
	 * the data in XML.
	 * 
	 * @return a printable representation of this duration
	 */
	@Override
	public String toString() {
		return getSchemaString();
	}
	
	/**
	 * Checks if is equal to the specified object.
	 *
	 * @param obj
	 * the object to compare to
	 *
	 * @return true, if is equal to the specified object
	 */
	@Override
	public boolean equals(Object obj) {
		// Any IDuration with the same millisecond count is equal, whatever its class.
		if (obj instanceof IDuration) {
			return millis.get() == ((IDuration) obj).getDurationMilliseconds();
		} else {
			return super.equals(obj);
		}
	}

	/**
	 * Gets a hash code derived from the millisecond count, consistent with equals.
	 *
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		long m = millis.get();
		return (int) (m ^ (m >>> 32));
	}
}
