package com.lorvemex.core.message;

/**
 * Interface to mark a request / response message as having times for sending
 * and receiving the request and response.
 */
public interface ITimedRequestResponseMessage {
	/**
	 * Gets the time that the request was created.
	 *
	 * @return
	 */
	public long getTimeRequestCreated();

	/**
	 * Sets the time that the request was created.
	 *
	 * @param timeRequestCreated
	 */
	public void setTimeRequestCreated(long timeRequestCreated);

	/**
	 * Gets the time that the request was received.
	 *
	 * @return
	 */
	public long getTimeRequestReceived();

	/**
	 * Sets the time that the request was received.
	 *
	 * @param timeRequestReceived
	 */
	public void setTimeRequestReceived(long timeRequestReceived);

	/**
	 * Gets the time that the request was accepted.
	 *
	 * @return
	 */
	public long getTimeRequestAccepted();

	/**
	 * Sets the time that the request was accepted.
	 *
	 * @param timeRequestAccepted
	 */
	public void setTimeRequestAccepted(long timeRequestAccepted);

	/**
	 * Gets the time that the request was allocated.
	 *
	 * @return
	 */
	public long getTimeRequestAllocated();

	/**
	 * Sets the time that the request was allocated.
	 *
	 * @param timeRequestAllocated
	 */
	public void setTimeRequestAllocated(long timeRequestAllocated);

	/**
	 * Sets the time that the request was sent.
	 *
	 * @param timeRequestHandled
	 */
	public void setTimeRequestSent(long timeRequestHandled);

	/**
	 * Gets the time that the request was sent.
	 *
	 * @return
	 */
	public long getTimeRequestSent();

	/**
	 * Sets the time that the response was received.
	 *
	 * @param timeResponseReceived
	 */
	public void setTimeResponseReceived(long timeResponseReceived);

	/**
	 * Gets the time that the response was received.
	 *
	 * @return
	 */
	public long getTimeResponseReceived();

	/**
	 * Sets the time that the response was sent.
	 *
	 * @param timeResponseSent
	 */
	public void setTimeResponseSent(long timeResponseSent);

	/**
	 * Gets the time that the response was sent.
	 */
	public long getTimeResponseSent();
}
