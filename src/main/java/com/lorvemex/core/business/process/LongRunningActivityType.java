/*
 * Activity-type version of LongRunningActivity. It holds the same six timing strings, so one
 * activity type can carry its own activation-delay and timeout settings. The metadata parameter is
 * bounded to ILongRunningActivityTypeMetaData and is passed on to ActivityType. As in
 * LongRunningActivity, only getActivationDelay and getTimeoutDuration turn null into "". The
 * expression getters return null when unset, and no setter checks its value.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * The XML element order here is the same as in LongRunningActivity: the timeout properties first,
 * then the activation properties.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "LongRunningActivityType", namespace = "http://www.lorvemex.com/core", propOrder = {
		"timeoutDuration", "timeoutDurationExpression",
		"timeoutDateTimeExpression", "activationDelay",
		"activationDelayExpression", "activationDateTimeExpression" })
public abstract class LongRunningActivityType<T extends ILongRunningActivityTypeMetaData>
		extends ActivityType<T> implements ILongRunningActivityType<T> {

	private static final long serialVersionUID = 1L;

	// Each of the six fields is null until its setter is called; the fixed-value getters read that
	// null as "".
	private String timeoutDuration = null;

	private String timeoutDurationExpression = null;

	private String timeoutDateTimeExpression = null;

	private String activationDelay = null;

	private String activationDelayExpression = null;

	private String activationDateTimeExpression = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lorvemex.core.business.process.ILongRunningActivityType#getActivationDelay()
	 */
	@Override
	public String getActivationDelay() {
		// Returns "" in place of null; for example, a new instance gives "" here before any setter
		// is called.
		return activationDelay == null ? "" : activationDelay;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivityType#setActivationDelay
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
	 * com.lorvemex.core.business.process.ILongRunningActivityType#getActivationDelayExpression
	 * ()
	 */
	@Override
	public String getActivationDelayExpression() {
		// Returns the stored expression, or null if none has been set; no "" is substituted here.
		return activationDelayExpression;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.lorvemex.core.business.process.ILongRunningActivityType#setActivationDelayExpression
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
	 * com.lorvemex.core.business.process.ILongRunningActivityType#getActivationDateTimeExpression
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
	 * com.lorvemex.core.business.process.ILongRunningActivityType#setActivationDateTimeExpression
	 * (java.lang.String)
	 */
	@Override
	public void setActivationDateTimeExpression(
			final String activationDateTimeExpression) {
		this.activationDateTimeExpression = activationDateTimeExpression;
	}

	@Override
	public String getTimeoutDuration() {
		// An unset timeout duration reads as "", following the same rule as getActivationDelay.
		return timeoutDuration == null ? "" : timeoutDuration;
	}

	@Override
	public void setTimeoutDuration(final String timeoutDuration)
			throws PropertyValidationException {
		// Assigns the string directly; this class adds no validation even though the signature
		// allows PropertyValidationException.
		this.timeoutDuration = timeoutDuration;
	}

	@Override
	public String getTimeoutDurationExpression() {
		return timeoutDurationExpression;
	}

	@Override
	public void setTimeoutDurationExpression(
			final String timeoutDurationExpression) {
		this.timeoutDurationExpression = timeoutDurationExpression;
	}

	@Override
	public String getTimeoutDateTimeExpression() {
		// Returns null when unset, like the other expression getters.
		return timeoutDateTimeExpression;
	}

	@Override
	public void setTimeoutDateTimeExpression(
			final String timeoutDateTimeExpression) {
		this.timeoutDateTimeExpression = timeoutDateTimeExpression;
	}

}
