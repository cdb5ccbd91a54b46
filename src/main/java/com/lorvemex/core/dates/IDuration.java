package com.lorvemex.core.dates;

import java.io.Serializable;

/**
 * An IDuration represents a length of time, as defined by the XML Schema
 * duration type.
 * 
 *
 */
public interface IDuration extends Serializable {

	/**
	 * Returns the normalized days
	 * 
	 * @return int
	 */
	public int getNormalizedDays();

	/**
	 * Set the normalized days of the duration if the duration should
	 * never shift (only use this if you know exactly what you're doing)
	 * @param days
	 */
	public void setNormalizedDays(int days);

	/**
	 * Gets the normalized hours
	 * 
	 * @return int
	 */
	public int getNormalizedHours();

	/**
	 * Set the normalized hours of the duration if the duration should
	 * never shift (only use this if you know exactly what you're doing)
	 * @param hours
	 */
	public void setNormalizedHours(int hours);

	/**
	 * Gets the normalized minutes
	 * @return int
	 */
	public int getNormalizedMinutes();

	/**
	 * Set the normalized minutes for a duration if the duration should
	 * never shift (only use this if you know exactly what you're doing)
	 * @param minutes
	 */
	public void setNormalizedMinutes(int minutes);

	/**
	 * Gets the normalized seconds
	 * @return int
	 */
	public int getNormalizedSeconds();

	/**
	 * Set the normalized seconds for a duration if the duration should
	 * never shift (only use this if you know exactly what you're doing)
	 * @param seconds
	 */
	public void setNormalizedSeconds(int seconds);

	/**
	 * Gets the normalized milliseconds
	 * @return int
	 */
	public int getNormalizedMilliseconds();

	/**
	 * Set the normalized milliseconds for a duration if the duration should
	 * never shift (only use this if you know exactly what you're doing)
	 * @param milliseconds
	 */	
	public void setNormalizedMilliseconds(int milliseconds);

	
	/**
	 * Returns the duration in granular milliseconds
	 */
	public long getDurationMilliseconds();

	/**
	 * Add another duration to this one
	 * 
	 * @param duration
	 */
	public void add(IDuration duration);

	/**
	 * Adds days to the duration
	 * 
	 * @param days
	 */
	public void addDays(int days);

	/**
	 * Adds hours to the duration
	 * 
	 * @param hours
	 */
	public void addHours(int hours);

	/**
	 * Adds minutes to the duration
	 * 
	 * @param minutes
	 */
	public void addMinutes(int minutes);

	
	/**
	 * Adds seconds to the duration
	 * 
	 * @param seconds
	 */
	public void addSeconds(int seconds);

	/**
	 * Add milliseconds to the duration
	 * @param milliseconds
	 */
	public void addMilliseconds(int milliseconds);
	
	/**
	 * Subtracts a duration from this one
	 * 
	 * @param duration
	 */
	public void subtract(IDuration duration);

	/**
	 * Multiplies the duration by the given value
	 * 
	 * @param value
	 */
	public void multiply(int value);


	/**
	 * Negates the duration
	 */
	public void negate();

	/**
	 * Returns if two durations are 
	 * 	1: if this is larger then target
	 * 	-1: if this is smaller then target
	 * 	0: if they're equal
	 *  @param target
	 *  @return
	 */
	public int compare(IDuration target);
	
	/**
	 * Returns if this duration is greater than the target
	 * @return
	 */
	public boolean isLongerThan(IDuration target);
	
	/**
	 * Returns if this duration is less than the target 
	 * @return
	 */
	public boolean isShorterThan(IDuration target);
	
	/**
	 * Returns the schema string of this duration
	 * @return
	 */
	public String getSchemaString();
}
