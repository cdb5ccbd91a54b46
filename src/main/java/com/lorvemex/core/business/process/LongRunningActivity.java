/*
 * Base class for activities that can wait before they start and can time out, storing the six
 * timing strings that ILongRunningActivity declares. Each property is a plain field with a getter
 * and a setter, and nothing here checks or parses the strings. The two fixed-value getters,
 * getActivationDelay and getTimeoutDuration, turn null into "", while the four expression getters
 * return null when unset. This gives callers two different empty cases to handle.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * propOrder puts the three timeout elements before the three activation elements in the XML; it
 * must list every field declared here.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "LongRunningActivity", namespace = "http://www.lorvemex.com/core", propOrder = {
		"timeoutDuration", "timeoutDurationExpression",
		"timeoutDateTimeExpression", "activationDelay",
		"activationDelayExpression", "activationDateTimeExpression" })
public abstract class LongRunningActivity extends Activity implements
		ILongRunningActivity {

	private static final long serialVersionUID = 1L;

	// All six timing fields start as null, meaning not set; the getters decide whether that null
	// is returned as it is or as "".
	private String timeoutDuration = null;

	private String timeoutDurationExpression = null;

	private String timeoutDateTimeExpression = null;

	private String activationDelay = null;

	private String activationDelayExpression = null;

	private String activationDateTimeExpression = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lorvemex.core.business.process.ILongRunningActivity#getActivationDelay()
	 */
	@Override
	public String getActivationDelay() {
		// Null is turned into "", so a caller can call string methods on the result without a null
		// check; for example, after setActivationDelay(null), this returns "".
		return activationDelay == null ? "" : activationDelay;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivity#setActivationDelay
	 * (java.lang.String)
	 */
	@Override
	public void setActivationDelay(final String activationDelay) {
		this.activationDelay = activationDelay;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivity#getActivationDelayExpression
	 * ()
	 */
	@Override
	public String getActivationDelayExpression() {
		// Unlike getActivationDelay, this returns null when no expression has been set.
		return activationDelayExpression;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivity#setActivationDelayExpression
	 * (java.lang.String)
	 */
	@Override
	public void setActivationDelayExpression(
			final String activationDelayExpression) {
		this.activationDelayExpression = activationDelayExpression;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivity#getActivationDateTimeExpression
	 * ()
	 */
	@Override
	public String getActivationDateTimeExpression() {
		return activationDateTimeExpression;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivity#setActivationDateTimeExpression
	 * (java.lang.String)
	 */
	@Override
	public void setActivationDateTimeExpression(
			final String activationDateTimeExpression) {
		this.activationDateTimeExpression = activationDateTimeExpression;
	}

	@Override
	public String getTimeoutDuration() {
		// Follows the same null-to-"" rule as getActivationDelay, so an unset timeout reads as an
		// empty string.
		return timeoutDuration == null ? "" : timeoutDuration;
	}

	@Override
	public void setTimeoutDuration(final String timeoutDuration)
			throws PropertyValidationException {
		// Stores the string without parsing it as a duration, so no PropertyValidationException is
		// thrown from here.
		this.timeoutDuration = timeoutDuration;
	}

	@Override
	public String getTimeoutDurationExpression() {
		// Returns null when unset; only the two fixed-value getters substitute "".
		return timeoutDurationExpression;
	}

	@Override
	public void setTimeoutDurationExpression(
			final String timeoutDurationExpression) {
		this.timeoutDurationExpression = timeoutDurationExpression;
	}

	@Override
	public String getTimeoutDateTimeExpression() {
		return timeoutDateTimeExpression;
	}

	@Override
	public void setTimeoutDateTimeExpression(
			final String timeoutDateTimeExpression) {
		this.timeoutDateTimeExpression = timeoutDateTimeExpression;
	}

}
